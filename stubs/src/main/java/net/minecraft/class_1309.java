// Stand-in for the game's living entity: health from its type's default attributes, damage,
// attacker and last attacked, sight, targeting rule, hands and equipment, and its movement tick.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private final class_5132 attributes;
    private float health;
    private class_1309 attacker;
    private class_1309 attacking;
    private int lastAttackedTime;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public boolean handSwinging;

    public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.attributes = new class_5132(type.defaultAttributes);
        this.health = method_6063();
    }

    public double method_45325(class_1320 attribute) { return attributes.method_26852(attribute); }

    public float method_6032() { return health; }

    public float method_6063() { return (float) method_45325(class_5134.field_23716); }

    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }

    public void method_6025(float amount) {
        if (health > 0) method_6033(health + amount);
    }

    @Override
    public boolean method_5805() { return super.method_5805() && health > 0; }

    // Lowers health and remembers a living attacker; says whether the damage landed.
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        if (!method_5805() || amount <= 0) return false;
        if (this instanceof class_1657 player && (player.method_68878() || player.method_7325())) return false;
        // Every hit lands in full, with no invulnerability ticks, armour or resistance as in the
        // game.
        method_6033(health - amount);
        if (source.method_5529() instanceof class_1309 living) {
            attacker = living;
            living.attacking = this;
        }
        lastAttackedTime = field_6012;
        return true;
    }

    public class_1309 method_6065() { return attacker; }

    public int method_6117() { return lastAttackedTime; }

    public class_1309 method_6052() { return attacking; }

    // No occlusion: an entity in the same world within 128 blocks is seen.
    public boolean method_6057(class_1297 entity) {
        return entity.method_37908() == method_37908() && method_5858(entity) < 128.0 * 128.0;
    }

    public boolean method_18395(class_1309 target) {
        if (target == null || !target.method_5805()) return false;
        return !(target instanceof class_1657 player && (player.method_68878() || player.method_7325()));
    }

    // Melee: damages the target by this entity's attack damage.
    public boolean method_6121(class_3218 world, class_1297 target) {
        attacking = target instanceof class_1309 living ? living : attacking;
        float damage = (float) method_45325(class_5134.field_23721);
        return target instanceof class_1309 living
                && living.method_64397(world, world.method_48963().method_48812(this), damage);
    }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public void method_5673(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }

    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public void method_6122(class_1268 hand, class_1799 stack) {
        method_5673(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171, stack);
    }

    public void method_6104(class_1268 hand) { handSwinging = true; }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_5805()) {
            method_6007();
        } else {
            // Dead entities leave the world.
            method_31472();
        }
    }

    // Applies the velocity, with drag.
    public void method_6007() {
        class_243 v = method_18798();
        // There is no gravity and no block collision, and velocity keeps 0.6 of itself each tick;
        // the game's drag depends on ground and air.
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        method_18799(v.method_1021(0.6));
    }
}
