// Stand-in for the game's AI goal: runs while canStart, then shouldContinue, allow it.
package net.minecraft;

public abstract class class_1352 {
    public boolean method_6264() { return false; }

    public boolean method_6266() { return method_6264(); }

    public void method_6269() {}

    public void method_6270() {}

    public void method_6268() {}
}
