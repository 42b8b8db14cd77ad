// Stand-in for the game's hit result; a plain one is a miss.
package net.minecraft;

public class class_239 {
    protected final class_243 pos;

    public class_239(class_243 pos) { this.pos = pos; }

    public class_243 method_17784() { return pos; }
}
