// Stand-in for the game's item; class_1793 is its settings (registry key, max count, max damage).
package net.minecraft;

/**
 * The settings' max count is never copied here, whereas the game's item keeps it as its stack
 * limit.
 */
public class class_1792 {
    private final class_5321<class_1792> key;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        this.key = settings.key;
        this.maxDamage = settings.maxDamage;
    }

    public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) { return class_1269.field_5811; }

    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) { return class_1269.field_5811; }

    public int method_7841() { return maxDamage; }

    public static class class_1793 {
        private class_5321<class_1792> key;
        private int maxCount = 64;
        private int maxDamage = 0;

        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        // A damageable item stacks to one.
        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxCount = 1;
            return this;
        }
    }
}
