// Stand-in for the game's entity attribute: an id and a default value.
package net.minecraft;

public class class_1320 {
    private final String id;
    private final double defaultValue;

    public class_1320(String id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public double method_6194() { return defaultValue; }

    @Override
    public String toString() { return id; }
}
