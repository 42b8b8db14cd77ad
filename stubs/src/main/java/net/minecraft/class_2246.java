// Stand-in for the game's blocks: air, water, the blocks the mod names and
// the ore and log that its miner and lumberjack work.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248(0.0f);     // air
    public static final class_2248 field_10382 = new class_2248(100.0f);   // water
    public static final class_2248 field_10566 = new class_2248(0.5f);     // dirt
    public static final class_2248 field_10219 = new class_2248(0.6f);     // grass block
    public static final class_2248 field_10362 = new class_2344();         // farmland
    public static final class_2302 field_10293 = new class_2302();         // wheat crop
    public static final class_2248 field_9987 = new class_2248(-1.0f);     // bedrock
    public static final class_2248 field_10499 = new class_2248(-1.0f);    // barrier
    public static final class_2248 field_10540 = new class_2248(50.0f);    // obsidian
    public static final class_2248 field_22423 = new class_2248(50.0f);    // crying obsidian
    public static final class_2248 field_10418 = new class_2248(3.0f, class_3481.field_29193); // coal ore
    public static final class_2248 field_10431 = new class_2248(2.0f, class_3481.field_15475); // oak log

    private class_2246() {}
}
