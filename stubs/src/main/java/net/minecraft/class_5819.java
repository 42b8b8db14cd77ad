// Stand-in for the game's random source.
package net.minecraft;

import java.util.Random;

public class class_5819 {
    private final Random random = new Random();

    // Inclusive at both ends, as the game's nextBetween is.
    public int method_39332(int min, int max) { return min + random.nextInt(max - min + 1); }

    public double method_43058() { return random.nextDouble(); }

    public double method_43059() { return random.nextGaussian(); }
}
