// Stand-in for the game's world border, centred on 0, 0.
package net.minecraft;

public class class_2784 {
    private final double radius = 29999984;

    public double method_11976() { return -radius; }

    public double method_11963() { return radius; }

    public double method_11958() { return -radius; }

    public double method_11977() { return radius; }
}
