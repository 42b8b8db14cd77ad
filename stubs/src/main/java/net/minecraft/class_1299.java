// Stand-in for the game's entity type: a factory, a spawn group and dimensions, plus the default
// attributes registered for it; the few of the game's own mobs that the mod acts on.
package net.minecraft;

import java.util.function.Consumer;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>(null, class_1311.field_17715, class_4048.method_18385(0.6f, 1.8f));
    public static final class_1299<class_1542> field_6052 = new class_1299<>(null, class_1311.field_17715, class_4048.method_18385(0.25f, 0.25f));
    public static final class_1299<class_1669> field_6060 = new class_1299<>(null, class_1311.field_17715, class_4048.method_18385(0.5f, 0.8f));
    // The game's own mobs that the mod's orders and jobs act on, registered under the game's ids.
    public static final class_1299<class_1588> field_6051 = mob("zombie", class_1588::new, 20.0);
    public static final class_1299<class_1314> field_6077 = mob("villager", class_1314::new, 20.0);
    public static final class_1299<class_1429> field_6085 = mob("cow", class_1429::new, 10.0);

    private final class_4049<T> factory;
    private final class_1311 group;
    private final class_4048 dimensions;
    public class_5132.class_5133 defaultAttributes;

    public class_1299(class_4049<T> factory, class_1311 group, class_4048 dimensions) {
        this.factory = factory;
        this.group = group;
        this.dimensions = dimensions;
    }

    private static <T extends class_1314> class_1299<T> mob(String name, class_4049<T> factory, double maxHealth) {
        class_1299<T> type = new class_1299<>(factory, class_1311.field_6294, class_4048.method_18385(0.6f, 1.95f));
        type.defaultAttributes = new class_5132.class_5133().method_26868(class_5134.field_23716, maxHealth);
        return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", name), type);
    }

    public class_4048 dimensions() { return dimensions; }

    public class_1311 method_5891() { return group; }

    public T method_5883(class_1937 world) { return factory.create(this, world); }

    // Creates one standing on the block (centred when aligned) without adding it to the world.
    public T method_5888(class_3218 world, Consumer<T> afterConsumer, class_2338 pos, class_3730 reason,
            boolean alignPosition, boolean invertY) {
        T entity = method_5883(world);
        if (entity == null) return null;
        double offset = alignPosition ? 0.5 : 0.0;
        entity.method_5808(pos.method_10263() + offset, pos.method_10264(), pos.method_10260() + offset,
                0, 0);
        afterConsumer.accept(entity);
        return entity;
    }

    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
