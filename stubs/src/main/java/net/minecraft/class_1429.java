// Stand-in for the game's animal: breeding age and love.
package net.minecraft;

/**
 * Breeding age stays zero here, unlike the game's, which changes it.
 */
public class class_1429 extends class_1314 {
    private int breedingAge;
    private int loveTicks;

    public class_1429(class_1299<? extends class_1429> type, class_1937 world) { super(type, world); }

    public int method_5618() { return breedingAge; }

    public boolean method_6479() { return loveTicks > 0; }

    public void method_6480(class_1657 player) { loveTicks = 600; }

    @Override
    public void method_6007() {
        if (loveTicks > 0) loveTicks--;
        super.method_6007();
    }
}
