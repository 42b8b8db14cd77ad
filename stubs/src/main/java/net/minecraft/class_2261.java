// Stand-in for the game's plant block.
package net.minecraft;

public class class_2261 extends class_2248 {
    public class_2261() { super(0.0f); }
}
