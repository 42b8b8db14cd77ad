// Stand-in for the game's tracked data: a numbered field of an entity's data tracker.
package net.minecraft;

public final class class_2940<T> {
    final int id;

    class_2940(int id) { this.id = id; }
}
