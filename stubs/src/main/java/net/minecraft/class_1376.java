// Stand-in for the game's look-around goal; the stand-in world needs nothing from it.
package net.minecraft;

public class class_1376 extends class_1352 {
    public class_1376(class_1308 mob) {}
}
