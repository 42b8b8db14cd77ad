// Stand-in for the game's crossbow attack goal: runs while the mob has a target; the stand-in
// fires no bolts.
package net.minecraft;

public class class_1383<T extends class_1588> extends class_1352 {
    private final T mob;

    public class_1383(T mob, double speed, float range) { this.mob = mob; }

    @Override
    public boolean method_6264() { return mob.method_5968() != null && mob.method_5968().method_5805(); }
}
