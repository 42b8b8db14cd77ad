// Stand-in for the game's server world: entities by UUID and the tick that ticks each entity.
package net.minecraft;

import java.util.List;
import java.util.UUID;

public class class_3218 extends class_1937 {
    public class_3218() { super(false); }

    public class_1297 method_66347(UUID uuid) {
        for (class_1297 entity : entities) {
            if (!entity.method_31481() && entity.method_5667().equals(uuid)) return entity;
        }
        return null;
    }

    public void tick() {
        for (class_1297 entity : List.copyOf(entities)) {
            if (!entity.method_31481()) entity.method_5773();
        }
        entities.removeIf(class_1297::method_31481);
    }
}
