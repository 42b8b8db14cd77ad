/*
 * Injects at the end of every mob's movement tick and, when the mob is a guardian, runs its
 * behavior tick right after the base movement update.
 */
package ixtator.mixin;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ixtator.entity.SpawnerKnightGuardianEntity;

@Mixin(class_1308.class)
public abstract class SpawnerKnightGuardianMixin {

    @Inject(method = "tickMovement", at = @At("TAIL"))
    private void spawner_knight_guardian$onTickMovement(CallbackInfo ci) {
        // Casting through Object lets the mixin instance be treated as the target mob class at
        // runtime.
        class_1308 self = (class_1308) (Object) this;
        if (self instanceof SpawnerKnightGuardianEntity guardian) {
            guardian.handleBehaviorTick();
        }
    }
}
