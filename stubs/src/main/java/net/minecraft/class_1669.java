// Stand-in for the game's evoker fangs: after their warmup they bite living entities in reach,
// other than their caster, then vanish.
package net.minecraft;

public class class_1669 extends class_1297 {
    private final class_1309 owner;
    private int warmup;

    public class_1669(class_1937 world, double x, double y, double z, float yaw, int warmup, class_1309 owner) {
        super(class_1299.field_6060, world);
        this.owner = owner;
        this.warmup = warmup;
        method_5808(x, y, z, yaw, 0);
    }

    public class_1309 method_7182() { return owner; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (--warmup >= 0 || !(method_37908() instanceof class_3218 world)) return;
        for (class_1309 living : world.method_8390(class_1309.class, method_5829().method_1014(0.2), e -> e != owner && e.method_5805())) {
            living.method_64397(world, world.method_48963().method_48819(this, owner), 6.0f);
        }
        method_31472();
    }
}
