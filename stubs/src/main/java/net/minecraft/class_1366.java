// Stand-in for the game's melee attack goal: walks to the target and hits it when in reach.
package net.minecraft;

public class class_1366 extends class_1352 {
    private final class_1314 mob;
    private final double speed;
    private int cooldown;

    /**
     * pauseWhenMobIdle is ignored, and starting needs no path to the target, unlike the game.
     */
    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.mob = mob;
        this.speed = speed;
    }

    @Override
    public boolean method_6264() { return mob.method_5968() != null && mob.method_5968().method_5805(); }

    @Override
    public void method_6268() {
        class_1309 target = mob.method_5968();
        if (target == null) return;
        mob.method_5942().method_6335(target, speed);
        if (cooldown > 0) cooldown--;
        double reach = mob.method_5864().dimensions().field_18067 * 2.0 + target.method_5864().dimensions().field_18067;
        if (cooldown <= 0 && mob.method_5858(target) <= reach * reach && mob.method_37908() instanceof class_3218 world) {
            cooldown = 20;
            mob.method_6104(class_1268.field_5808);
            mob.method_6121(world, target);
        }
    }
}
