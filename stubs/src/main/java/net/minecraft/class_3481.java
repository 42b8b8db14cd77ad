// Stand-in for the game's block tags: logs and the ore tags.
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_15475 = tag("logs");
    public static final class_6862<class_2248> field_29193 = tag("coal_ores");
    public static final class_6862<class_2248> field_28988 = tag("iron_ores");
    public static final class_6862<class_2248> field_29195 = tag("copper_ores");
    public static final class_6862<class_2248> field_23062 = tag("gold_ores");
    public static final class_6862<class_2248> field_28990 = tag("diamond_ores");
    public static final class_6862<class_2248> field_29194 = tag("emerald_ores");
    public static final class_6862<class_2248> field_28991 = tag("lapis_ores");
    public static final class_6862<class_2248> field_28989 = tag("redstone_ores");

    /**
     * These keys carry no registry and lack equals, so they match only by identity; the game's tag
     * keys compare by registry and id.
     */
    private static class_6862<class_2248> tag(String path) { return new class_6862<>(class_2960.method_60655("minecraft", path)); }

    private class_3481() {}
}
