// Stand-in for the game's NBT compound; getters are empty when a key is absent or of another type.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class class_2487 {
    private final Map<String, Object> values = new HashMap<>();

    public void method_10582(String key, String value) { values.put(key, value); }

    public void method_10569(String key, int value) { values.put(key, value); }

    public void method_10556(String key, boolean value) { values.put(key, value); }

    public void method_10549(String key, double value) { values.put(key, value); }

    public void method_10548(String key, float value) { values.put(key, value); }

    public boolean method_10545(String key) { return values.containsKey(key); }

    public void method_10551(String key) { values.remove(key); }

    public Optional<String> method_10558(String key) { return get(key, String.class); }

    public Optional<Integer> method_10550(String key) { return get(key, Integer.class); }

    public Optional<Boolean> method_10577(String key) { return get(key, Boolean.class); }

    public Optional<Double> method_10574(String key) { return get(key, Double.class); }

    public Optional<Float> method_10583(String key) { return get(key, Float.class); }

    private <T> Optional<T> get(String key, Class<T> type) {
        Object value = values.get(key);
        // The game converts between number tags, so an int read as a float gives its value,
        // whereas here only the exact stored type matches.
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }
}
