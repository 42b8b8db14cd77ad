// Stand-in for the game's revenge goal: targets whoever last hurt the mob.
package net.minecraft;

public class class_1399 extends class_1405 {
    private int handledAttackTime = -1;

    public class_1399(class_1314 mob) { super(mob); }

    @Override
    public boolean method_6264() {
        class_1309 attacker = mob.method_6065();
        return attacker != null && mob.method_6117() != handledAttackTime && mob.method_18395(attacker);
    }

    @Override
    public void method_6269() {
        handledAttackTime = mob.method_6117();
        mob.method_5980(mob.method_6065());
    }
}
