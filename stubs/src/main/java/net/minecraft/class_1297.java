// Stand-in for the game's entity: position, motion, rotation, box, identity, ticking and the
// host's NBT write and read.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private static int nextId = 0;
    private final class_1299<?> type;
    private final class_1937 world;
    /**
     * The id counter is a plain static int, unlike the game's atomic one.
     */
    private final int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private class_243 pos = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private float yaw;
    private float pitch;
    private boolean removed;
    public boolean field_6007;
    public int field_6012;
    protected final class_5819 field_5974 = new class_5819();
    protected final class_2945 field_6011;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        // The game builds the data tracker in the constructor, through the subclasses' hook.
        class_2945.class_9222 builder = new class_2945.class_9222(this);
        this.method_5693(builder);
        this.field_6011 = builder.method_56914();
    }

    protected void method_5693(class_2945.class_9222 builder) {}

    public class_1937 method_37908() { return world; }

    public class_1299<?> method_5864() { return type; }

    public UUID method_5667() { return uuid; }

    public int method_5628() { return id; }

    public boolean method_5805() { return !removed; }

    public boolean method_31481() { return removed; }

    public void method_31472() { removed = true; }

    public class_243 method_19538() { return pos; }

    public double method_23317() { return pos.field_1352; }

    public double method_23318() { return pos.field_1351; }

    public double method_23321() { return pos.field_1350; }

    public double method_23320() { return pos.field_1351 + type.dimensions().field_18068 * 0.85; }

    public class_2338 method_24515() { return class_2338.method_49638(pos); }

    public void method_5814(double x, double y, double z) { pos = new class_243(x, y, z); }

    public void method_5859(double x, double y, double z) { method_5814(x, y, z); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public void method_36457(float pitch) { this.pitch = pitch; }

    // The look direction from pitch and yaw in degrees, as the game computes it.
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new class_243(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public class_243 method_18798() { return velocity; }

    public void method_18799(class_243 velocity) { this.velocity = velocity; }

    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    public class_238 method_5829() {
        double w = type.dimensions().field_18067 / 2.0;
        return new class_238(pos.field_1352 - w, pos.field_1351, pos.field_1350 - w,
                pos.field_1352 + w, pos.field_1351 + type.dimensions().field_18068, pos.field_1350 + w);
    }

    public double method_5649(double x, double y, double z) { return pos.method_1025(new class_243(x, y, z)); }

    public double method_5707(class_243 other) { return pos.method_1025(other); }

    public double method_5858(class_1297 other) { return pos.method_1025(other.pos); }

    /**
     * No sound is played here, unlike the game, which plays it at the entity.
     */
    public void method_5783(class_2960 sound, float volume, float pitch) {}

    // Water is read from the fluid of the block at the feet (touching) or at the eyes (submerged).
    public boolean method_5799() {
        return world.method_8320(method_24515()).method_26227().method_15767(class_3486.field_15517)
                || method_5777(class_3486.field_15517);
    }

    public boolean method_5777(class_6862<class_3610> fluid) {
        return world.method_8320(class_2338.method_49637(pos.field_1352, method_23320(), pos.field_1350)).method_26227().method_15767(fluid);
    }

    // The first non-air block along the look vector within maxDistance, or a miss.
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = new class_243(pos.field_1352, method_23320(), pos.field_1350);
        class_243 look = method_5720();
        // tickDelta and includeFluids are ignored, and the ray is sampled every 0.05 blocks, so it
        // can step past a block corner. Any non-air block counts as a hit. The game traces exact
        // block shapes, and fluids when asked.
        for (double d = 0; d <= maxDistance; d += 0.05) {
            class_243 at = eye.method_1019(look.method_1021(d));
            class_2338 block = class_2338.method_49638(at);
            if (!world.method_8320(block).method_26215()) return new class_3965(at, block);
        }
        class_243 end = eye.method_1019(look.method_1021(maxDistance));
        return new class_3965(end, class_2338.method_49638(end), true);
    }

    public void method_5773() { field_6012++; }

    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    // The host's save: identity and position, then the subclasses' custom data.
    public class_2487 method_5647(class_2487 nbt) {
        // The UUID is saved as a string and the position as X, Y and Z doubles, where the game
        // saves an int-array UUID and a Pos list. On read, a missing coordinate becomes 0.
        nbt.method_10582("UUID", uuid.toString());
        nbt.method_10549("X", pos.field_1352);
        nbt.method_10549("Y", pos.field_1351);
        nbt.method_10549("Z", pos.field_1350);
        method_5652(nbt);
        return nbt;
    }

    public void method_5651(class_2487 nbt) {
        nbt.method_10558("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        method_5814(nbt.method_10574("X").orElse(0.0), nbt.method_10574("Y").orElse(0.0), nbt.method_10574("Z").orElse(0.0));
        method_5749(nbt);
    }

    protected void method_5652(class_2487 nbt) {}

    protected void method_5749(class_2487 nbt) {}
}
