// Stand-in for the game's wander goal; the stand-in mob does not wander of its own accord.
package net.minecraft;

public class class_1394 extends class_1352 {
    public class_1394(class_1314 mob, double speed) {}
}
