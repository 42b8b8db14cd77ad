// Stand-in for the game's farmland block.
package net.minecraft;

public class class_2344 extends class_2248 {
    public class_2344() { super(0.6f); }
}
