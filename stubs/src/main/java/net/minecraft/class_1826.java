// Stand-in for the game's spawn egg: used on a block, it makes its entity on top of that block.
package net.minecraft;

public class class_1826 extends class_1792 {
    private final class_1299<?> type;

    public class_1826(class_1299<?> type, class_1792.class_1793 settings) {
        super(settings);
        this.type = type;
    }

    @Override
    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        if (world.field_9236) return class_1269.field_5812;
        if (!(user.method_5745(5.0, 0f, false) instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) return class_1269.field_5811;
        class_1297 entity = type.method_5888((class_3218) world, e -> {}, hit.method_17777().method_10084(), class_3730.field_16465, true, false);
        if (entity == null) return class_1269.field_5811;
        world.method_8649(entity);
        if (!user.method_68878()) user.method_5998(hand).method_7934(1);
        return class_1269.field_5812;
    }
}
