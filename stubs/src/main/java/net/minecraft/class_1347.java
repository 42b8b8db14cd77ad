// Stand-in for the game's swim goal; the stand-in world needs nothing from it.
package net.minecraft;

public class class_1347 extends class_1352 {
    public class_1347(class_1308 mob) {}
}
