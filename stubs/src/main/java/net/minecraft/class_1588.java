// Stand-in for the game's hostile mob; a caller may make plain hostile mobs of its own types.
package net.minecraft;

public class class_1588 extends class_1314 {
    public class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }
}
