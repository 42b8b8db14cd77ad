// Stand-in for the game's data tracker: an entity's tracked values, built by class_9222.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private static int nextId = 0;
    private final Map<Integer, Object> values;

    private class_2945(Map<Integer, Object> values) { this.values = values; }

    /**
     * Ids come from one counter shared by all entity classes, and the handler is ignored; the game
     * numbers ids separately for each entity class hierarchy.
     */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> entityClass, class_2941<T> handler) {
        return new class_2940<>(nextId++);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_12789(class_2940<T> data) {
        if (!values.containsKey(data.id)) throw new IllegalArgumentException("Unregistered tracked data " + data.id);
        return (T) values.get(data.id);
    }

    public <T> void method_12778(class_2940<T> data, T value) {
        if (!values.containsKey(data.id)) throw new IllegalArgumentException("Unregistered tracked data " + data.id);
        values.put(data.id, value);
    }

    public static class class_9222 {
        private final Map<Integer, Object> values = new HashMap<>();

        public class_9222(class_1297 entity) {}

        public <T> class_9222 method_56912(class_2940<T> data, T value) {
            values.put(data.id, value);
            return this;
        }

        public class_2945 method_56914() { return new class_2945(values); }
    }
}
