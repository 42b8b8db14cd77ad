// Stand-in for the game's tracked-data handler (the value type of a tracked field).
package net.minecraft;

public final class class_2941<T> {}
