/*
 * Saves and restores the custom state of a SpawnerKnightGuardianEntity by hooking the end of
 * class_1604's writeCustomDataToNbt and readCustomDataFromNbt. Because the hooks run at the end,
 * the base class's own data is handled first and these keys are added after it. Both hooks return
 * at once for any class_1604 that is not a guardian. The writer stores flat keys prefixed with
 * "Guardian". Positions are split into X/Y/Z entries, and UUIDs and type ids are stored as
 * strings. The reader mirrors every key by name, so the two methods must keep their key strings
 * identical. For most fields the reader applies a value only when its keys are present and parse,
 * so a tag without them leaves the entity's current value in place.
 */
package ixtator.mixin;

import java.util.UUID;

import net.minecraft.class_1604;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ixtator.entity.SpawnerKnightGuardianEntity;

/**
 * 侍卫 NBT 持久化 Mixin
 * 保存和读取 owner、行为模式、守卫点、限位方块、攻击目标等自定义数据
 */
@Mixin(class_1604.class)
public abstract class SpawnerKnightGuardianNbtMixin {

    /**
     * 写入数据时保存 owner、sub owner、行为模式、守卫点、限位方块、攻击目标等
     */
    @Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
    private void spawner_knight_guardian$writeNbt(class_2487 nbt, CallbackInfo ci) {
        // The double cast through Object is the usual mixin way to reach the target instance. The
        // pattern match then narrows it to the guardian, so other class_1604 entities keep only
        // their stock saved data.
        class_1604 self = (class_1604) (Object) this;
        if (!(self instanceof SpawnerKnightGuardianEntity guardian)) {
            return;
        }

        // 保存 owner UUID
        UUID ownerUuid = guardian.getOwnerUuid();
        // A null owner writes no key at all, and on load the reader then leaves the owner as it
        // was.
        if (ownerUuid != null) {
            nbt.method_10582("GuardianOwnerUUID", ownerUuid.toString());
        }

        // 保存 sub owner UUIDs
        int subOwnerIndex = 0;
        // subOwnerIndex advances only for non-null entries, so the saved indices stay contiguous.
        // For example, a list [a, null, b] writes GuardianSubOwnerUUID0=a and
        // GuardianSubOwnerUUID1=b with a count of 2. The reader depends on this because it walks
        // indices 0 to count-1.
        for (UUID subOwnerUuid : guardian.getSubOwnerUuids()) {
            if (subOwnerUuid != null) {
                nbt.method_10582("GuardianSubOwnerUUID" + subOwnerIndex, subOwnerUuid.toString());
                subOwnerIndex++;
            }
        }
        // The count is always written, even when it is 0, so an empty sub owner list loads back as
        // empty.
        nbt.method_10569("GuardianSubOwnerCount", subOwnerIndex);

        // 保存行为模式
        nbt.method_10569("GuardianBehaviorMode", guardian.getBehaviorMode());
        // 保存阵型模式
        nbt.method_10569("GuardianFormationMode", guardian.getFormationMode());
        // 保存守卫阵型状态
        nbt.method_10556("GuardianGuardFormation", guardian.isGuardFormationActive());

        // 保存守卫点坐标
        if (guardian.hasGuardPost()) {
            // The guard post is stored as three doubles, and only when hasGuardPost is true. The
            // reader restores it only if all three axis keys are present.
            nbt.method_10549("GuardianGuardPostX", guardian.getGuardPostPos().field_1352);
            nbt.method_10549("GuardianGuardPostY", guardian.getGuardPostPos().field_1351);
            nbt.method_10549("GuardianGuardPostZ", guardian.getGuardPostPos().field_1350);
        }

        // 保存封锁点坐标
        if (guardian.hasLockdownPost()) {
            // The lockdown post uses the same three-double, all-or-nothing scheme as the guard
            // post.
            nbt.method_10549("GuardianLockdownPostX", guardian.getLockdownPostPos().field_1352);
            nbt.method_10549("GuardianLockdownPostY", guardian.getLockdownPostPos().field_1351);
            nbt.method_10549("GuardianLockdownPostZ", guardian.getLockdownPostPos().field_1350);
        }

        // 保存限位方块坐标
        if (guardian.hasLimiterBlock() && guardian.getLimiterBlockPos() != null) {
            // Both checks must pass before anything is written. Unlike the posts, the limiter
            // position is stored as whole-number components, and the reader rebuilds it as a
            // class_2338 from three int keys.
            nbt.method_10569("GuardianLimiterBlockX", guardian.getLimiterBlockPos().method_10263());
            nbt.method_10569("GuardianLimiterBlockY", guardian.getLimiterBlockPos().method_10264());
            nbt.method_10569("GuardianLimiterBlockZ", guardian.getLimiterBlockPos().method_10260());
        }

        // 保存自由闲逛巡逻锚点
        if (guardian.isFreeRoamPatrolActive() && guardian.getFreeRoamAnchorPos() != null) {
            // The flag is written only as true and only together with a non-null anchor. An active
            // patrol with a null anchor therefore writes no flag key, and on load the reader
            // leaves the patrol flag untouched.
            nbt.method_10556("GuardianFreeRoamPatrol", true);
            nbt.method_10549("GuardianFreeRoamAnchorX", guardian.getFreeRoamAnchorPos().field_1352);
            nbt.method_10549("GuardianFreeRoamAnchorY", guardian.getFreeRoamAnchorPos().field_1351);
            nbt.method_10549("GuardianFreeRoamAnchorZ", guardian.getFreeRoamAnchorPos().field_1350);
        }

        // 保存攻击目标类型
        if (guardian.getAttackTargetTypeId() != null) {
            // The type id is saved through toString, and the reader turns it back into an id with
            // class_2960.method_60654.
            nbt.method_10582("GuardianAttackTargetType", guardian.getAttackTargetTypeId().toString());
        }

        // 保存守护目标类型和 UUID
        if (guardian.getProtectTargetTypeId() != null) {
            nbt.method_10582("GuardianProtectTargetType", guardian.getProtectTargetTypeId().toString());
        }
        // The protect target UUID is written independently of the protect target type, so either
        // one can be restored without the other.
        if (guardian.getProtectTargetEntityUuid() != null) {
            nbt.method_10582("GuardianProtectTargetUUID", guardian.getProtectTargetEntityUuid().toString());
        }

        // 保存 NoWater 设置
        nbt.method_10556("GuardianNoWater", guardian.isNoWater());

        // The value of method_58646 is stored under GuardianIsCaptain and restored through
        // setCaptain. Both role flags are written on every save, while the captain UUID is written
        // only when it is set.
        nbt.method_10556("GuardianIsCaptain", guardian.method_58646());
        nbt.method_10556("GuardianIsGeneral", guardian.isGeneral());
        if (guardian.getCaptainUuid() != null) {
            nbt.method_10582("GuardianCaptainUUID", guardian.getCaptainUuid().toString());
        }

        // 保存巡逻快照
        if (guardian.hasPatrolSnapshot()) {
            // Each snapshot part is written only when it is non-null, so the reader can tell an
            // absent part from a stored one. If a patrol snapshot exists but all of its parts are
            // null, no key is written and no patrol snapshot is rebuilt on load.
            Integer prevMode = guardian.getPatrolPreviousMode();
            if (prevMode != null) {
                nbt.method_10569("GuardianPatrolPrevMode", prevMode);
            }
            if (guardian.getPatrolPreviousGuardPost() != null) {
                nbt.method_10549("GuardianPatrolPrevPostX", guardian.getPatrolPreviousGuardPost().field_1352);
                nbt.method_10549("GuardianPatrolPrevPostY", guardian.getPatrolPreviousGuardPost().field_1351);
                nbt.method_10549("GuardianPatrolPrevPostZ", guardian.getPatrolPreviousGuardPost().field_1350);
            }
            if (guardian.getPatrolPreviousCaptainUuid() != null) {
                nbt.method_10582("GuardianPatrolPrevCaptainUUID", guardian.getPatrolPreviousCaptainUuid().toString());
            }
        }

        // 保存封锁快照
        if (guardian.hasLockdownSnapshot()) {
            // The lockdown snapshot has six independent optional parts. Each is written under its
            // own key only when non-null, and the reader rebuilds them the same way.
            Integer prevMode = guardian.getLockdownPreviousMode();
            if (prevMode != null) {
                nbt.method_10569("GuardianLockdownPrevMode", prevMode);
            }
            if (guardian.getLockdownPreviousGuardPost() != null) {
                nbt.method_10549("GuardianLockdownPrevPostX", guardian.getLockdownPreviousGuardPost().field_1352);
                nbt.method_10549("GuardianLockdownPrevPostY", guardian.getLockdownPreviousGuardPost().field_1351);
                nbt.method_10549("GuardianLockdownPrevPostZ", guardian.getLockdownPreviousGuardPost().field_1350);
            }
            if (guardian.getLockdownPreviousFormation() != null) {
                nbt.method_10569("GuardianLockdownPrevFormation", guardian.getLockdownPreviousFormation());
            }
            if (guardian.getLockdownPreviousGuardFormation() != null) {
                nbt.method_10556("GuardianLockdownPrevGuardFormation", guardian.getLockdownPreviousGuardFormation());
            }
            if (guardian.getLockdownPreviousFreeRoamPatrol() != null) {
                nbt.method_10556("GuardianLockdownPrevFreeRoamPatrol", guardian.getLockdownPreviousFreeRoamPatrol());
            }
            if (guardian.getLockdownPreviousFreeRoamAnchor() != null) {
                nbt.method_10549("GuardianLockdownPrevAnchorX", guardian.getLockdownPreviousFreeRoamAnchor().field_1352);
                nbt.method_10549("GuardianLockdownPrevAnchorY", guardian.getLockdownPreviousFreeRoamAnchor().field_1351);
                nbt.method_10549("GuardianLockdownPrevAnchorZ", guardian.getLockdownPreviousFreeRoamAnchor().field_1350);
            }
        }

        // Role mode is written on every save, but the reader applies it only when the key is
        // present.
        nbt.method_10569("GuardianRoleMode", guardian.getRoleMode());
    }

    /**
     * 读取数据时恢复 owner、sub owner、行为模式、守卫点、限位方块、攻击目标等
     */
    @Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
    private void spawner_knight_guardian$readNbt(class_2487 nbt, CallbackInfo ci) {
        // This is the same narrowing as in the writer, so non-guardian entities load exactly as
        // before.
        class_1604 self = (class_1604) (Object) this;
        if (!(self instanceof SpawnerKnightGuardianEntity guardian)) {
            return;
        }

        // 恢复 owner UUID
        if (nbt.method_10545("GuardianOwnerUUID")) {
            // The orElse("") fallback and the isEmpty check skip an unusable value. A malformed
            // string makes UUID.fromString throw, which is ignored, so the owner keeps whatever it
            // had before the load.
            String uuidStr = nbt.method_10558("GuardianOwnerUUID").orElse("");
            if (!uuidStr.isEmpty()) {
                try {
                    guardian.setOwnerUuid(UUID.fromString(uuidStr));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        // 恢复 sub owner UUIDs
        guardian.getSubOwnerUuids().clear();
        // The list is cleared just before this, so a load replaces the sub owners rather than
        // appending to them. A missing count gives 0 and leaves the list empty. Entries that are
        // missing, empty or malformed are skipped without shifting the later indices.
        int subOwnerCount = nbt.method_10550("GuardianSubOwnerCount").orElse(0);
        for (int i = 0; i < subOwnerCount; i++) {
            String key = "GuardianSubOwnerUUID" + i;
            if (nbt.method_10545(key)) {
                String subOwnerStr = nbt.method_10558(key).orElse("");
                if (!subOwnerStr.isEmpty()) {
                    try {
                        guardian.getSubOwnerUuids().add(UUID.fromString(subOwnerStr));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }

        // 恢复行为模式
        guardian.setBehaviorMode(nbt.method_10550("GuardianBehaviorMode").orElse(SpawnerKnightGuardianEntity.MODE_FOLLOW));
        // 恢复阵型模式
        guardian.setFormationMode(nbt.method_10550("GuardianFormationMode").orElse(SpawnerKnightGuardianEntity.FORMATION_NONE));
        // 恢复守卫阵型
        if (nbt.method_10545("GuardianGuardFormation")) {
            // Unlike the two mode setters just above, which always run with MODE_FOLLOW or
            // FORMATION_NONE as fallbacks, the guard formation flag is set only when its key
            // exists.
            guardian.setGuardFormationActive(nbt.method_10577("GuardianGuardFormation").orElse(false));
        }

        // 恢复守卫点坐标
        if (nbt.method_10545("GuardianGuardPostX")
            && nbt.method_10545("GuardianGuardPostY")
            && nbt.method_10545("GuardianGuardPostZ")) {
            // All three axis keys are required, so a partial set leaves the guard post unchanged.
            // The 0.0 fallback applies only if a present entry yields no value.
            double x = nbt.method_10574("GuardianGuardPostX").orElse(0.0);
            double y = nbt.method_10574("GuardianGuardPostY").orElse(0.0);
            double z = nbt.method_10574("GuardianGuardPostZ").orElse(0.0);
            guardian.setGuardPostPos(new class_243(x, y, z));
        }

        // 恢复封锁点坐标
        if (nbt.method_10545("GuardianLockdownPostX")
            && nbt.method_10545("GuardianLockdownPostY")
            && nbt.method_10545("GuardianLockdownPostZ")) {
            // The lockdown post follows the same all-three-keys rule as the guard post.
            double x = nbt.method_10574("GuardianLockdownPostX").orElse(0.0);
            double y = nbt.method_10574("GuardianLockdownPostY").orElse(0.0);
            double z = nbt.method_10574("GuardianLockdownPostZ").orElse(0.0);
            guardian.setLockdownPostPos(new class_243(x, y, z));
        }

        // 恢复限位方块坐标
        if (nbt.method_10545("GuardianLimiterBlockX")
            && nbt.method_10545("GuardianLimiterBlockY")
            && nbt.method_10545("GuardianLimiterBlockZ")) {
            // The limiter position is read back as ints to match how the writer stored it as
            // whole-number coordinates.
            int x = nbt.method_10550("GuardianLimiterBlockX").orElse(0);
            int y = nbt.method_10550("GuardianLimiterBlockY").orElse(0);
            int z = nbt.method_10550("GuardianLimiterBlockZ").orElse(0);
            guardian.setLimiterBlockPos(new class_2338(x, y, z));
        }

        // 恢复自由闲逛巡逻锚点
        if (nbt.method_10545("GuardianFreeRoamPatrol")) {
            // Whatever flag was stored is applied, including false. The anchor is read only while
            // the flag is true and all three anchor keys exist, which matches the writer, since it
            // always saves the flag and the anchor together.
            boolean active = nbt.method_10577("GuardianFreeRoamPatrol").orElse(false);
            guardian.setFreeRoamPatrolActive(active);
            if (active
                    && nbt.method_10545("GuardianFreeRoamAnchorX")
                    && nbt.method_10545("GuardianFreeRoamAnchorY")
                    && nbt.method_10545("GuardianFreeRoamAnchorZ")) {
                double x = nbt.method_10574("GuardianFreeRoamAnchorX").orElse(0.0);
                double y = nbt.method_10574("GuardianFreeRoamAnchorY").orElse(0.0);
                double z = nbt.method_10574("GuardianFreeRoamAnchorZ").orElse(0.0);
                guardian.setFreeRoamAnchorPos(new class_243(x, y, z));
            }
        }

        // 恢复攻击目标类型
        if (nbt.method_10545("GuardianAttackTargetType")) {
            // An empty id is skipped and keeps the current attack type. Any exception from
            // class_2960.method_60654 clears the attack type instead of keeping the old one.
            String typeId = nbt.method_10558("GuardianAttackTargetType").orElse("");
            if (!typeId.isEmpty()) {
                try {
                    guardian.setAttackTargetTypeId(class_2960.method_60654(typeId));
                } catch (Exception e) {
                    guardian.clearAttackTargetType();
                }
            }
        }

        // 恢复守护目标类型
        if (nbt.method_10545("GuardianProtectTargetType")) {
            // A bad id clears the protect target type, the same way a bad attack type id clears
            // the attack type.
            String typeId = nbt.method_10558("GuardianProtectTargetType").orElse("");
            if (!typeId.isEmpty()) {
                try {
                    guardian.setProtectTargetTypeId(class_2960.method_60654(typeId));
                } catch (Exception e) {
                    guardian.clearProtectTargetType();
                }
            }
        }

        // 恢复守护目标实体 UUID
        if (nbt.method_10545("GuardianProtectTargetUUID")) {
            // A malformed UUID explicitly sets the protect target to null, unlike the owner UUID,
            // which keeps its prior value on a parse failure.
            String targetUuid = nbt.method_10558("GuardianProtectTargetUUID").orElse("");
            if (!targetUuid.isEmpty()) {
                try {
                    guardian.setProtectTargetEntityUuid(UUID.fromString(targetUuid));
                } catch (IllegalArgumentException e) {
                    guardian.setProtectTargetEntityUuid(null);
                }
            }
        }

        // 恢复 NoWater 设置
        if (nbt.method_10545("GuardianNoWater")) {
            guardian.setNoWater(nbt.method_10577("GuardianNoWater").orElse(false));
        }

        // Each role flag is applied only when its own key exists, so a tag missing one of the
        // flags leaves that flag as it was.
        if (nbt.method_10545("GuardianIsCaptain")) {
            guardian.setCaptain(nbt.method_10577("GuardianIsCaptain").orElse(false));
        }
        if (nbt.method_10545("GuardianIsGeneral")) {
            guardian.setGeneral(nbt.method_10577("GuardianIsGeneral").orElse(false));
        }
        // An empty captain string is skipped, while a malformed one resets the captain UUID to
        // null.
        if (nbt.method_10545("GuardianCaptainUUID")) {
            String captainUuid = nbt.method_10558("GuardianCaptainUUID").orElse("");
            if (!captainUuid.isEmpty()) {
                try {
                    guardian.setCaptainUuid(UUID.fromString(captainUuid));
                } catch (IllegalArgumentException e) {
                    guardian.setCaptainUuid(null);
                }
            }
        }

        // The presence flags are computed first so the snapshot is rebuilt only if at least one
        // part was saved. For example, a tag holding only GuardianPatrolPrevMode=2 leads to
        // setPatrolSnapshot(2, null, null).
        boolean hasPrevMode = nbt.method_10545("GuardianPatrolPrevMode");
        boolean hasPrevPost = nbt.method_10545("GuardianPatrolPrevPostX")
            && nbt.method_10545("GuardianPatrolPrevPostY")
            && nbt.method_10545("GuardianPatrolPrevPostZ");
        boolean hasPrevCaptain = nbt.method_10545("GuardianPatrolPrevCaptainUUID");
        if (hasPrevMode || hasPrevPost || hasPrevCaptain) {
            // A null boxed Integer marks the mode as absent. The 0 fallback is used only when the
            // key exists but yields no value.
            Integer prevMode = hasPrevMode ? nbt.method_10550("GuardianPatrolPrevMode").orElse(0) : null;
            class_243 prevPost = null;
            if (hasPrevPost) {
                double x = nbt.method_10574("GuardianPatrolPrevPostX").orElse(0.0);
                double y = nbt.method_10574("GuardianPatrolPrevPostY").orElse(0.0);
                double z = nbt.method_10574("GuardianPatrolPrevPostZ").orElse(0.0);
                prevPost = new class_243(x, y, z);
            }
            UUID prevCaptainUuid = null;
            if (hasPrevCaptain) {
                // An empty or malformed captain string becomes null, but the snapshot is still
                // set, because the key's presence already passed the check above.
                String prevCaptainStr = nbt.method_10558("GuardianPatrolPrevCaptainUUID").orElse("");
                if (!prevCaptainStr.isEmpty()) {
                    try {
                        prevCaptainUuid = UUID.fromString(prevCaptainStr);
                    } catch (IllegalArgumentException e) {
                        prevCaptainUuid = null;
                    }
                }
            }
            guardian.setPatrolSnapshot(prevMode, prevPost, prevCaptainUuid);
        }

        boolean hasLockdownMode = nbt.method_10545("GuardianLockdownPrevMode");
        boolean hasLockdownPost = nbt.method_10545("GuardianLockdownPrevPostX")
            && nbt.method_10545("GuardianLockdownPrevPostY")
            && nbt.method_10545("GuardianLockdownPrevPostZ");
        // Role mode is read between the lockdown presence checks but depends on none of them, so
        // moving it would not change the result. ROLE_WARRIOR is used when the key yields no
        // value.
        if (nbt.method_10545("GuardianRoleMode")) {
            guardian.setRoleMode(nbt.method_10550("GuardianRoleMode").orElse(SpawnerKnightGuardianEntity.ROLE_WARRIOR));
        }
        boolean hasLockdownFormation = nbt.method_10545("GuardianLockdownPrevFormation");
        boolean hasLockdownGuardFormation = nbt.method_10545("GuardianLockdownPrevGuardFormation");
        boolean hasLockdownFreeRoam = nbt.method_10545("GuardianLockdownPrevFreeRoamPatrol");
        boolean hasLockdownAnchor = nbt.method_10545("GuardianLockdownPrevAnchorX")
            && nbt.method_10545("GuardianLockdownPrevAnchorY")
            && nbt.method_10545("GuardianLockdownPrevAnchorZ");
        // Any one of the six parts is enough to rebuild the lockdown snapshot, and missing parts
        // are passed as null.
        if (hasLockdownMode || hasLockdownPost || hasLockdownFormation || hasLockdownGuardFormation
            || hasLockdownFreeRoam || hasLockdownAnchor) {
            Integer prevMode = hasLockdownMode ? nbt.method_10550("GuardianLockdownPrevMode").orElse(0) : null;
            class_243 prevPost = null;
            if (hasLockdownPost) {
                double x = nbt.method_10574("GuardianLockdownPrevPostX").orElse(0.0);
                double y = nbt.method_10574("GuardianLockdownPrevPostY").orElse(0.0);
                double z = nbt.method_10574("GuardianLockdownPrevPostZ").orElse(0.0);
                prevPost = new class_243(x, y, z);
            }
            // Boxed Integer and Boolean are used so that null can mean "not saved," separate from
            // a stored 0 or false.
            Integer prevFormation = hasLockdownFormation ? nbt.method_10550("GuardianLockdownPrevFormation").orElse(0) : null;
            Boolean prevGuardFormation = hasLockdownGuardFormation
                ? nbt.method_10577("GuardianLockdownPrevGuardFormation").orElse(false)
                : null;
            Boolean prevFreeRoam = hasLockdownFreeRoam
                ? nbt.method_10577("GuardianLockdownPrevFreeRoamPatrol").orElse(false)
                : null;
            class_243 prevAnchor = null;
            if (hasLockdownAnchor) {
                double x = nbt.method_10574("GuardianLockdownPrevAnchorX").orElse(0.0);
                double y = nbt.method_10574("GuardianLockdownPrevAnchorY").orElse(0.0);
                double z = nbt.method_10574("GuardianLockdownPrevAnchorZ").orElse(0.0);
                prevAnchor = new class_243(x, y, z);
            }
            // For example, a tag with only GuardianLockdownPrevFormation=1 and
            // GuardianLockdownPrevFreeRoamPatrol=true leads to setLockdownSnapshot(null, null, 1,
            // null, true, null).
            guardian.setLockdownSnapshot(prevMode, prevPost, prevFormation, prevGuardFormation, prevFreeRoam, prevAnchor);
        }
    }
}
