// Stand-in for the game's spawn group: creature and misc.
package net.minecraft;

public enum class_1311 { field_6294, field_17715 }
