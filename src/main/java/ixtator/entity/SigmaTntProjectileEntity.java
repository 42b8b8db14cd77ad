/*
 * Defines a thrown projectile that explodes where it lands. The world-and-owner constructor ties
 * it to the registered projectile type and its shooter, and gives it the same item stack that
 * method_16942 returns by default. On collision, the server creates a power-4 explosion at the
 * projectile's position and then discards it.
 */
package ixtator.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3857;

import ixtator.SpawnerKnightGuardian;

public class SigmaTntProjectileEntity extends class_3857 {

    public SigmaTntProjectileEntity(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    public SigmaTntProjectileEntity(class_1937 world, class_1309 owner) {
        super(SpawnerKnightGuardian.SIGMA_TNT_PROJECTILE, owner, world, new class_1799(class_1802.field_8626));
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_8626;
    }

    @Override
    protected void method_7488(class_239 hitResult) {
        super.method_7488(hitResult);
        // The client-side check keeps the blast and the removal on the server. The client copy
        // runs only the base collision handling.
        if (!this.method_37908().field_9236) {
            this.method_37908().method_46407(this, this.method_37908().method_48963().method_48819(this, this.method_24921()), null, this.method_19538(), 4.0F, false, class_1937.class_7867.field_40891);
            this.method_31472();
        }
    }
}
