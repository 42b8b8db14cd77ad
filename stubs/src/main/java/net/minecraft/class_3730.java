// Stand-in for the game's spawn reason: summoned by a mob, spawn-egg use.
package net.minecraft;

public enum class_3730 { field_16471, field_16465 }
