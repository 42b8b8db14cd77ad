// Stand-in for the game's active-target goal: with no target, picks the nearest entity of its
// class in follow range that the mob's canTarget accepts (and sees, when asked to).
package net.minecraft;

public class class_1400<T extends class_1309> extends class_1405 {
    private final Class<T> targetClass;
    private final boolean checkVisibility;
    private class_1309 found;

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility, boolean checkCanNavigate) {
        super(mob);
        this.targetClass = targetClass;
        this.checkVisibility = checkVisibility;
    }

    @Override
    public boolean method_6264() {
        found = null;
        if (mob.method_5968() != null) return false;
        double range = mob.method_45325(class_5134.field_23717);
        double best = Double.MAX_VALUE;
        for (T candidate : mob.method_37908().method_8390(targetClass, mob.method_5829().method_1014(range), e -> e != mob)) {
            if (!mob.method_18395(candidate) || (checkVisibility && !mob.method_6057(candidate))) continue;
            if (mob.method_5858(candidate) < best) {
                best = mob.method_5858(candidate);
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public void method_6269() { mob.method_5980(found); }
}
