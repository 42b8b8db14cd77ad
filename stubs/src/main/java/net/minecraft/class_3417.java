// Stand-in for the game's sound events, named by id; the stand-in world plays no sound.
package net.minecraft;

public final class class_3417 {
    public static final class_2960 field_14858 = class_2960.method_60655("minecraft", "entity.evoker.cast_spell");
    public static final class_2960 field_14908 = class_2960.method_60655("minecraft", "entity.evoker.prepare_attack");

    private class_3417() {}
}
