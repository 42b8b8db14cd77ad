// Stand-in for the game's pillager, the guardian's parent: its attributes and the custom NBT
// write and read that the game's save calls.
package net.minecraft;

public class class_1604 extends class_1588 {
    public class_1604(class_1299<? extends class_1604> type, class_1937 world) { super(type, world); }

    public static class_5132.class_5133 method_26919() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23716, 24.0)
                .method_26868(class_5134.field_23719, 0.35)
                .method_26868(class_5134.field_23721, 5.0)
                .method_26868(class_5134.field_23717, 32.0);
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10548("Health", method_6032());
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        nbt.method_10583("Health").ifPresent(this::method_6033);
    }
}
