// Stand-in for the game's attributes that the mod sets.
package net.minecraft;

public final class class_5134 {
    /**
     * These carry only a default, while the game's attributes also keep a range, such as 1 to 1024
     * for max health.
     */
    public static final class_1320 field_23716 = new class_1320("max_health", 20.0);
    public static final class_1320 field_23719 = new class_1320("movement_speed", 0.7);
    public static final class_1320 field_23721 = new class_1320("attack_damage", 2.0);
    public static final class_1320 field_23724 = new class_1320("armor", 0.0);
    public static final class_1320 field_23717 = new class_1320("follow_range", 32.0);
    public static final class_1320 field_23718 = new class_1320("knockback_resistance", 0.0);
    public static final class_1320 field_23720 = new class_1320("attribute_23720", 0.0);
    public static final class_1320 field_52450 = new class_1320("attribute_52450", 0.0);

    private class_5134() {}
}
