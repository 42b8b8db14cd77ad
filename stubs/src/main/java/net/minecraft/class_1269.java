// Stand-in for the game's action result: pass or success.
package net.minecraft;

public enum class_1269 { field_5811, field_5812 }
