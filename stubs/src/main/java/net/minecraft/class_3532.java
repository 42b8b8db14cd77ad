// Stand-in for the game's math helper.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    /**
     * This gives exact Math.atan2, where the game uses a table-based approximation.
     */
    public static double method_15349(double y, double x) { return Math.atan2(y, x); }

    public static int method_15375(float value) { return (int) Math.floor(value); }
}
