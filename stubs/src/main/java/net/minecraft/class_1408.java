// Stand-in for the game's mob navigation: walks the mob in a straight line toward its destination,
// a step per tick bounded by speed times its movement-speed attribute.
package net.minecraft;

/**
 * Unlike the game's navigation, which paths around blocks and can fail, this always accepts a goal
 * and moves straight through blocks.
 */
public class class_1408 {
    private final class_1308 mob;
    private class_243 destination;
    private class_1297 followed;
    private double speed;

    public class_1408(class_1308 mob) { this.mob = mob; }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.destination = new class_243(x, y, z);
        this.followed = null;
        this.speed = speed;
        return true;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
        this.followed = entity;
        return true;
    }

    public void method_6340() {
        destination = null;
        followed = null;
    }

    public boolean method_23966() { return destination != null; }

    void tick() {
        if (destination == null) return;
        if (followed != null) destination = followed.method_19538();
        class_243 toGo = destination.method_1020(mob.method_19538());
        double step = speed * mob.method_45325(class_5134.field_23719);
        double distance = Math.sqrt(toGo.method_1027());
        class_243 next = distance <= step ? destination : mob.method_19538().method_1019(toGo.method_1021(step / distance));
        mob.method_5814(next.field_1352, next.field_1351, next.field_1350);
        if (distance <= step) method_6340();
    }
}
