// Stand-in for the game's tag key.
package net.minecraft;

public final class class_6862<T> {
    private final class_2960 id;

    public class_6862(class_2960 id) { this.id = id; }

    @Override
    public String toString() { return "#" + id; }
}
