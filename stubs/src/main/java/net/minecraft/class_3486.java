// Stand-in for the game's fluid tags: water.
package net.minecraft;

public final class class_3486 {
    public static final class_6862<class_3610> field_15517 = new class_6862<>(class_2960.method_60655("minecraft", "water"));

    private class_3486() {}
}
