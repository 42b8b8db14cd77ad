// Stand-in for the game's hit result; its type tells a miss, a block hit and an entity hit apart.
package net.minecraft;

public class class_239 {
    protected final class_243 pos;

    public class_239(class_243 pos) { this.pos = pos; }

    public class_243 method_17784() { return pos; }

    public class_240 method_17783() { return class_240.field_1333; }

    // Miss, block, entity.
    public enum class_240 { field_1333, field_1332, field_1331 }
}
