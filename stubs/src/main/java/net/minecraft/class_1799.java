// Stand-in for the game's item stack: an item, a count and the wear taken.
package net.minecraft;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);
    private final class_1792 item;
    private int count;
    private int damage;

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }

    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }

    public int method_7947() { return count; }

    public int method_7919() { return damage; }

    public void method_7934(int amount) { count -= amount; }

    // Wears a damageable stack; creative players wear nothing. At its max damage it breaks and
    // leaves the slot empty.
    public void method_7970(int amount, class_1309 entity, class_1304 slot) {
        if (item.method_7841() <= 0 || (entity instanceof class_1657 player && player.method_68878())) return;
        damage += amount;
        if (damage >= item.method_7841()) {
            count--;
            entity.method_5673(slot, class_1799.field_8037);
        }
    }

    @Override
    public String toString() { return count + " " + item; }
}
