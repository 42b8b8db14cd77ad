// Stand-in for the game's creative tabs (item groups), named by key.
package net.minecraft;

public final class class_7706 {
    private static final class_2960 ITEM_GROUP = class_2960.method_60655("minecraft", "item_group");
    // The spawn-egg tab.
    public static final class_5321<Object> field_40205 = new class_5321<>(ITEM_GROUP, class_2960.method_60655("minecraft", "spawn_eggs"));
    // The tools tab.
    public static final class_5321<Object> field_41060 = new class_5321<>(ITEM_GROUP, class_2960.method_60655("minecraft", "tools_and_utilities"));

    private class_7706() {}
}
