// Stand-in for the game's track-target goal: keeps a target while it is alive and targetable.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 mob;

    protected class_1405(class_1308 mob) { this.mob = mob; }

    @Override
    public boolean method_6266() {
        class_1309 target = mob.method_5968();
        return target != null && mob.method_18395(target);
    }
}
