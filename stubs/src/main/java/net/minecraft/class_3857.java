// Stand-in for the game's thrown-item projectile: an owner and an item, velocity from a shooter's
// rotation, and a tick that moves it and reports a block or entity hit to method_7488.
package net.minecraft;

public abstract class class_3857 extends class_1297 {
    private class_1297 owner;
    private class_1799 item;

    public class_3857(class_1299<? extends class_3857> type, class_1937 world) { super(type, world); }

    public class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world, class_1799 stack) {
        this(type, world);
        this.owner = owner;
        this.item = stack;
        method_5814(owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321());
    }

    protected abstract class_1792 method_16942();

    public class_1297 method_24921() { return owner; }

    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double p = Math.toRadians(pitch), y = Math.toRadians(yaw);
        class_243 dir = new class_243(-Math.sin(y) * Math.cos(p), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(y) * Math.cos(p)).method_1029();
        dir = dir.method_1019(new class_243(field_5974.method_43059(), field_5974.method_43059(), field_5974.method_43059()).method_1021(0.0075 * divergence));
        method_18799(dir.method_1021(speed));
    }

    protected void method_7488(class_239 hitResult) {}

    // Steps along this tick's motion; the first solid block or living entity other than the owner
    // is the hit.
    @Override
    public void method_5773() {
        super.method_5773();
        class_243 start = method_19538();
        class_243 motion = method_18798();
        double length = Math.sqrt(motion.method_1027());
        for (double d = 0; d <= length; d += 0.1) {
            class_243 at = start.method_1019(motion.method_1029().method_1021(d));
            method_5814(at.field_1352, at.field_1351, at.field_1350);
            for (class_1309 hit : method_37908().method_8390(class_1309.class, method_5829(), e -> e != owner && e.method_5805())) {
                method_7488(new class_3966(hit));
                return;
            }
            class_2338 block = class_2338.method_49638(at);
            if (!method_37908().method_8320(block).method_26215()) {
                method_7488(new class_3965(at, block));
                return;
            }
        }
        method_5814(start.field_1352 + motion.field_1352, start.field_1351 + motion.field_1351, start.field_1350 + motion.field_1350);
        method_18800(motion.field_1352 * 0.99, motion.field_1351 * 0.99 - 0.03, motion.field_1350 * 0.99);
    }
}
