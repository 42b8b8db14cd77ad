// Stand-in for the game's world: its entities, its blocks (air where unset), border and height,
// explosions and damage sources; class_7867 is the explosion source type.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class class_1937 {
    public final boolean field_9236;
    protected final List<class_1297> entities = new ArrayList<>();
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final class_2784 border = new class_2784();
    private final class_8109 damageSources = new class_8109();
    // Where explosions went off, in order, for the host to report.
    public final List<class_243> explosions = new ArrayList<>();

    public enum class_7867 { field_40891 }

    public class_1937(boolean isClient) { this.field_9236 = isClient; }

    // A new list of the live entities of the class whose boxes meet the box and that pass.
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().method_994(box)
                    && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public boolean method_8649(class_1297 entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public class_1657 method_18470(UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player && !player.method_31481() && player.method_5667().equals(uuid)) return player;
        }
        return null;
    }

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        blocks.put(pos.method_10062(), state);
        return true;
    }

    // Breaking with drop leaves the block's item at the block.
    public boolean method_8651(class_2338 pos, boolean drop, class_1297 breaker) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        blocks.remove(pos);
        if (drop) {
            method_8649(new class_1542(this, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5,
                    new class_1799(state.method_26204().method_8389())));
        }
        return true;
    }

    public class_2784 method_8621() { return border; }

    public int method_31607() { return -64; }

    public int method_31605() { return 384; }

    public void method_8396(class_1657 except, class_2338 pos, class_2960 sound, class_3419 category, float volume, float pitch) {}

    public class_8109 method_48963() { return damageSources; }

    // Living entities within twice the power take damage falling off with distance, credited to
    // the damage source.
    public void method_46407(class_1297 entity, class_1282 source, Object behavior, class_243 pos, float power,
            boolean createFire, class_7867 type) {
        explosions.add(pos);
        double reach = power * 2.0;
        for (class_1309 living : method_8390(class_1309.class, new class_238(pos.field_1352, pos.field_1351, pos.field_1350,
                pos.field_1352, pos.field_1351, pos.field_1350).method_1014(reach), e -> e != entity)) {
            double impact = 1.0 - Math.sqrt(living.method_5707(pos)) / reach;
            if (impact > 0 && this instanceof class_3218 world) {
                living.method_64397(world, source, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
        }
    }
}
