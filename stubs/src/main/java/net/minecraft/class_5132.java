// Stand-in for the game's attribute container; class_5133 is its builder of default values.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_5132 {
    private final Map<class_1320, Double> values;

    public class_5132(class_5133 defaults) {
        this.values = new HashMap<>(defaults == null ? Map.of() : defaults.values);
    }

    public double method_26852(class_1320 attribute) {
        // An attribute missing from the defaults gives the attribute's own fallback here, where
        // the game throws IllegalArgumentException.
        return values.getOrDefault(attribute, attribute.method_6194());
    }

    public static class class_5133 {
        private final Map<class_1320, Double> values = new HashMap<>();

        public class_5133 method_26868(class_1320 attribute, double value) {
            values.put(attribute, value);
            return this;
        }
    }
}
