// Stand-in for the game's path node types; the guardian prices water and its border.
package net.minecraft;

public enum class_7 { field_18, field_4 }
