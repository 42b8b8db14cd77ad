// Stand-in for the game's items that the mod names, plus air.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = item();  // air
    public static final class_1792 field_8626 = item();  // TNT
    public static final class_1792 field_8371 = item();  // warrior's sword
    public static final class_1792 field_8399 = item();  // archer's crossbow
    public static final class_1792 field_8288 = item();  // evoker's item
    public static final class_1792 field_8609 = item();  // farmer's hoe
    public static final class_1792 field_8403 = item();  // miner's pickaxe
    public static final class_1792 field_8475 = item();  // lumberjack's axe
    public static final class_1792 field_8539 = item();  // captain's helmet
    public static final class_1792 field_8586 = item();  // general's helmet

    private static class_1792 item() { return new class_1792(new class_1792.class_1793()); }

    private class_1802() {}
}
