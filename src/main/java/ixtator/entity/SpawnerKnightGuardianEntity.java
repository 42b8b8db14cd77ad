package ixtator.entity;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1366;
import net.minecraft.class_1376;
import net.minecraft.class_1383;
import net.minecraft.class_1394;
import net.minecraft.class_1399;
import net.minecraft.class_1400;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1604;
import net.minecraft.class_1657;
import net.minecraft.class_1669;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_7;
import net.minecraft.class_7923;

import ixtator.SpawnerKnightGuardian;

/**
 * Most mutable state lives in plain fields. The two rank flags are the exception: they go through
 * field_6011 using the CAPTAIN and GENERAL keys, which method_5693 registers with a default of
 * false.
 */
public class SpawnerKnightGuardianEntity extends class_1604 {
    // DATA TRACKING
    private UUID ownerUuid = null;
    /**
     * Co-owners. toggleSubOwner and addSubOwner both refuse the current ownerUuid, so the main
     * owner is never added here through them; membership is checked together with ownerUuid by
     * isOwnedByOrSubOwnedBy.
     */
    private final Set<UUID> subOwnerUuids = new HashSet<>();
    // BEHAVIOR MODE CONSTANTS
    public static final int MODE_FOLLOW = 0;
    /**
     * method_5992 cycles the main owner through these values with (mode + 1) % 3, so the order is
     * FOLLOW, STAY, FREE_ROAM, then back to FOLLOW.
     */
    public static final int MODE_STAY = 1;
    public static final int MODE_FREE_ROAM = 2;

    // GUARD POST AND BEHAVIOR TRACKING
    private class_243 guardPostPos = null;
    /**
     * Written only from outside through setLockdownPostPos; this class stores and reports it but
     * never reads it for movement.
     */
    private class_243 lockdownPostPos = null;
    /**
     * A non-null setter means a lockdown-post selection is open; pendingLockdownTicks counts down
     * from LOCKDOWN_POST_SELECTION_TICKS and handleLockdownPostSelection closes the selection at
     * zero.
     */
    private UUID pendingLockdownSetter = null;
    private int pendingLockdownTicks = 0;
    private static final int LOCKDOWN_POST_SELECTION_TICKS = 300;
    /**
     * Any block position equal to this one or beyond it on any axis counts as off limits (see
     * isPastLimiter); handleLimiterMovement teleports the guardian back when it gets there.
     */
    private class_2338 limiterBlockPos = null;
    private UUID pendingLimiterSetter = null;
    private int pendingLimiterTicks = 0;
    private static final int LIMITER_SELECTION_TICKS = 300;
    /**
     * The last block position the guardian stood on that was inside the limiter; it is the
     * teleport destination when the limiter is crossed, and it is refreshed every method_6007 call
     * while no limiter is set.
     */
    private class_2338 lastValidLimiterPos = null;

    // FREE ROAM PATROL TRACKING
    private class_243 freeRoamAnchorPos = null;
    private boolean freeRoamPatrolActive = false;

    // PATROL SNAPSHOT
    private Integer patrolPreviousMode = null;
    /**
     * A patrolPreviousMode of null means no patrol snapshot; hasPatrolSnapshot tests only that
     * field, so the guard post and captain may legitimately be null inside a stored snapshot.
     */
    private class_243 patrolPreviousGuardPost = null;
    private UUID patrolPreviousCaptainUuid = null;

    // LOCKDOWN SNAPSHOT
    private Integer lockdownPreviousMode = null;
    /**
     * These are boxed types so that null can mean "not captured"; applyLockdownSnapshot restores
     * the formation, guard-formation and patrol values only when they are non-null.
     */
    private class_243 lockdownPreviousGuardPost = null;
    private Integer lockdownPreviousFormation = null;
    private Boolean lockdownPreviousGuardFormation = null;
    private Boolean lockdownPreviousFreeRoamPatrol = null;
    private class_243 lockdownPreviousFreeRoamAnchor = null;

    // BEHAVIOR MODE TRACKING: 0=Follow, 1=Stay, 2=Free Roam
    private int behaviorMode = MODE_FOLLOW;

    /**
     * When true, setNoWater changes the method_5941 values and method_6007 pulls the guardian out
     * of water; spawnLeaderGuardian copies the flag to every new squad member.
     */
    private boolean noWater = false;

    // FORMATION MODE CONSTANTS
    public static final int FORMATION_NONE = 0;
    /**
     * Formations are applied only while behaviorMode is FOLLOW; handleBehaviorTick resets
     * formationMode to FORMATION_NONE on any tick spent in another mode.
     */
    public static final int FORMATION_CIRCLE = 1;
    public static final int FORMATION_WEDGE = 2;
    public static final int FORMATION_SIDE = 3;
    public static final int FORMATION_MARCH = 4;
    private int formationMode = FORMATION_NONE;
    /**
     * While set on a guardian that is neither Captain nor General, its follow target becomes the
     * nearest visible same-owner leader (findNearestHigherRankLeader) instead of the captain or
     * controller.
     */
    private boolean guardFormationActive = false;

    // ROLE + JOB
    public static final int ROLE_WARRIOR = 0;
    public static final int ROLE_ARCHER = 1;
    public static final int ROLE_EVOKER = 2;
    public static final int JOB_GUARD = 0;
    public static final int JOB_MILITARY = 1;
    public static final int JOB_FARMER = 2;
    public static final int JOB_MINER = 3;
    public static final int JOB_LUMBERJACK = 4;
    private int roleMode = ROLE_WARRIOR; // Role mode: 0=Warrior, 1=Archer, 2=Evoker
    private int jobMode = JOB_GUARD; // Job mode: 0=Guard, 1=Military, 2=Farmer, 3=Miner, 4=Lumberjack

    /**
     * Both evoker cooldowns count down only inside handleEvokerSupport, which runs only for
     * evokers, so they do not drain while the guardian has another role.
     */
    private int evokerHealCooldown = 0;
    private int evokerFangsCooldown = 0;
    private int spellWarmupTicks = 0;
    /**
     * With the heal at 100 ticks and fangs at 80 ticks, an evoker can cast fangs a little more
     * often than it heals; each cooldown is reset only when its spell actually fires.
     */
    private static final int EVOKER_HEAL_COOLDOWN_TICKS = 100;
    private static final int EVOKER_FANGS_COOLDOWN_TICKS = 80;
    private static final int EVOKER_SPELL_WARMUP_TICKS = 12;
    private static final float EVOKER_HEAL_AMOUNT = 6.0f;
    private static final double EVOKER_HEAL_RANGE = 12.0;
    private static final double EVOKER_FANGS_RANGE = 16.0;

    // TARGETED ATTACK/PROTECT MODES
    private class_2960 attackTargetTypeId = null;
    /**
     * Resolved from attackTargetTypeId through class_7923.field_41177 in setAttackTargetTypeId. It
     * stays null when the id is unknown, and hasAttackTargetType tests this resolved value, not
     * the id.
     */
    private class_1299<?> attackTargetType = null;
    private class_2960 protectTargetTypeId = null;
    private class_1299<?> protectTargetType = null;
    /**
     * The specific entity being guarded. It is picked as the nearest visible entity of
     * protectTargetType, and handleBehaviorTick drops it when the entity is gone, dead, out of
     * sight or of another type.
     */
    private UUID protectTargetEntityUuid = null;

    // Captain/General status
    private static final class_2940<Boolean> CAPTAIN = class_2945.method_12791(SpawnerKnightGuardianEntity.class,
            class_2943.field_13323);
    /**
     * Both rank keys use class_2943.field_13323, matching their Boolean type; a guardian promoted
     * to General has CAPTAIN written back to false, so at most one of the two is set after a
     * promotion by this class.
     */
    private static final class_2940<Boolean> GENERAL = class_2945.method_12791(SpawnerKnightGuardianEntity.class,
            class_2943.field_13323);
    /**
     * UUID of the leader this guardian follows. Squad counting, findCaptain and
     * callCaptainMinionsToAttack all match it against a leader's method_5667 value, and promotion
     * to either rank resets it to null.
     */
    private UUID captainUuid = null;
    /**
     * Counts down one per handleCaptainSquadTick call; a new squad member can be spawned only on a
     * call that finds it already at zero.
     */
    private int captainSpawnCooldown = 0;
    private static final int CAPTAIN_SPAWN_COOLDOWN_TICKS = 400; // 20 seconds spawn cooldown for captains
    private static final int MAX_CAPTAIN_GUARDIANS = 5;
    private static final double CAPTAIN_SPAWN_RADIUS = 3.0;
    private int generalSpawnCooldown = 0;
    private static final int GENERAL_SPAWN_COOLDOWN_TICKS = 100;
    private static final int MAX_GENERAL_GUARDIANS = 15;
    private static final double GENERAL_SPAWN_RADIUS = 3.0;
    private int rallyToOwnerTicks = 0;
    /**
     * 60 * 20 = 1200 ticks, the longest a rally lasts; it ends early once the controller is within
     * the 20-block check in handleBehaviorTick.
     */
    private static final int RALLY_DURATION_TICKS = 60 * 20;
    private static final int JOB_TASK_COOLDOWN_TICKS = 60;
    /**
     * Compared with method_5707 of the block centre, so a job target counts as reached when that
     * value is at most 4.0, i.e. within 2 blocks.
     */
    private static final double JOB_BLOCK_REACH_SQUARED = 4.0;
    /**
     * breakBlockingPathTo clears blocks at one and two steps from the guardian toward the job
     * target, never farther.
     */
    private static final int JOB_PATH_BREAK_RANGE = 2;

    private int jobTaskCooldown = 0;

    /**
     * The item given to the main hand here is the same one applyRoleEquipment gives a Warrior with
     * no worker job, so a fresh guardian already matches its default role and job.
     */
    public SpawnerKnightGuardianEntity(class_1299<? extends class_1604> type, class_1937 world) {
        super(type, world);
        this.field_6194 = 10;
        this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8371));
        this.roleMode = ROLE_WARRIOR;
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(CAPTAIN, false);
        builder.method_56912(GENERAL, false);
    }

    @Override
    protected void method_5959() {
        super.method_5959();
        // GOAL SELECTORS
        this.field_6201.method_35113(goal -> true);
        this.field_6185.method_35113(goal -> true);

        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(2, new RoleMeleeAttackGoal(this, 1.0, false));
        this.field_6201.method_6277(3, new RoleCrossbowAttackGoal(this, 1.0, 18));
        this.field_6201.method_6277(5, new StayAwareWanderGoal(this, 0.8));
        this.field_6201.method_6277(6, new class_1361(this, class_1657.class, 8));
        this.field_6201.method_6277(7, new class_1376(this));

        this.field_6185.method_6277(1, new class_1399(this));
        this.field_6185.method_6277(2, new class_1400<>(this, class_1588.class, true, true));
        this.field_6185.method_6277(3, new class_1400<>(this, class_1657.class, true, true));
    }

    // Captain/General data accessors/modifiers
    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    /**
     * Reads the CAPTAIN tracked flag; the rest of this class uses it as the captain test.
     */
    public boolean method_58646() {
        return this.field_6011.method_12789(CAPTAIN);
    }

    public boolean isGeneral() {
        return this.field_6011.method_12789(GENERAL);
    }

    /**
     * The flag is always written; the equipment slot class_1304.field_6169 is touched only when
     * field_9236 is false. A General keeps its own item: the captain item is set only when GENERAL
     * is off, and clearing is skipped while GENERAL is on.
     */
    public void setCaptain(boolean captain) {
        this.field_6011.method_12778(CAPTAIN, captain);
        if (!this.method_37908().field_9236) {
            if (captain) {
                if (!this.isGeneral()) {
                    this.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8539));
                }
            } else if (!this.isGeneral()) {
                this.method_5673(class_1304.field_6169, class_1799.field_8037);
            }
        }
    }

    /**
     * Mirror of setCaptain. Turning General off clears the field_6169 slot only when the guardian
     * is not also flagged Captain, so a Captain's item survives.
     */
    public void setGeneral(boolean general) {
        this.field_6011.method_12778(GENERAL, general);
        if (!this.method_37908().field_9236) {
            if (general) {
                this.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8586));
            } else if (!this.method_58646()) {
                this.method_5673(class_1304.field_6169, class_1799.field_8037);
            }
        }
    }

    public void setOwnerUuid(UUID uuid) {
        this.ownerUuid = uuid;
    }

    public Set<UUID> getSubOwnerUuids() {
        return this.subOwnerUuids;
    }

    public boolean isSubOwner(UUID uuid) {
        return uuid != null && this.subOwnerUuids.contains(uuid);
    }

    /**
     * Both null and unknown UUIDs give false; used as the permission check for nearly every
     * owner-only action in this class.
     */
    public boolean isOwnedByOrSubOwnedBy(UUID uuid) {
        if (uuid == null) return false;
        return uuid.equals(this.ownerUuid) || this.subOwnerUuids.contains(uuid);
    }

    public boolean isMainOwner(UUID uuid) {
        return uuid != null && uuid.equals(this.ownerUuid);
    }

    /**
     * The return value is the new membership: true when the UUID was just added, false when it was
     * removed or rejected (null or the main owner).
     */
    public boolean toggleSubOwner(UUID uuid) {
        if (uuid == null) return false;
        if (uuid.equals(this.ownerUuid)) return false;
        if (this.subOwnerUuids.contains(uuid)) {
            this.subOwnerUuids.remove(uuid);
            return false;
        }
        this.subOwnerUuids.add(uuid);
        return true;
    }

    public boolean addSubOwner(UUID uuid) {
        // Rejects null, the main owner and duplicates, so a true result always means the set grew
        // by one.
        if (uuid == null || uuid.equals(this.ownerUuid) || this.subOwnerUuids.contains(uuid)) return false;
        this.subOwnerUuids.add(uuid);
        return true;
    }

    public boolean removeSubOwner(UUID uuid) {
        if (uuid == null) return false;
        return this.subOwnerUuids.remove(uuid);
    }

    public UUID getCaptainUuid() {
        return captainUuid;
    }

    public void setCaptainUuid(UUID uuid) {
        this.captainUuid = uuid;
    }

    public boolean hasCaptain() {
        return captainUuid != null;
    }

    /**
     * Compares this guardian's captainUuid with the given leader's method_5667 value; false when
     * either side is null.
     */
    public boolean isMinionOf(SpawnerKnightGuardianEntity captain) {
        return captain != null && captainUuid != null && captainUuid.equals(captain.method_5667());
    }

    /**
     * Owners, co-owners, or anyone when the guardian is unowned, may promote. Ownership passes to
     * the promoting player before the rank check, so using this on a Captain or General still
     * makes that player the owner while the method then returns without a message.
     */
    public void promoteToCaptain(class_1657 owner) {
        if (this.method_37908().field_9236) return;
        if (owner == null) return;
        if (this.ownerUuid != null && !this.isOwnedByOrSubOwnedBy(owner.method_5667())) return;

        // The promoting player becomes the owner
        this.ownerUuid = owner.method_5667();

        // Prevent promotion if already a captain or general
        if (this.method_58646() || this.isGeneral()) return;

        // Promote to captain
        this.setCaptain(true);
        // A newly promoted Captain stops following its old leader, and countLeaderSquad will count
        // guardians that point at this one instead.
        this.captainUuid = null;
        owner.method_7353(class_2561.method_43470("This guardian has been promoted to Captain!"), true);
    }

    /**
     * Only a Captain can become a General: an ordinary soldier returns silently after the
     * permission check, and an existing General gets a message.
     */
    public void promoteToGeneral(class_1657 owner) {
        if (this.method_37908().field_9236) return;
        if (owner == null) return;
        if (this.ownerUuid != null && !this.isOwnedByOrSubOwnedBy(owner.method_5667())) return;

        // Already a general
        if (this.isGeneral()) {
            owner.method_7353(class_2561.method_43470("This guardian is already a General!"), true);
            return;
        }

        // Only captains can be promoted to general
        if (!this.method_58646()) return;

        // Promote captain to general
        this.ownerUuid = owner.method_5667();
        // CAPTAIN is cleared before GENERAL is set; either way the field_6169 slot ends up holding
        // the General item, because setGeneral(true) always equips it.
        this.setCaptain(false);
        this.setGeneral(true);
        this.captainUuid = null;
        owner.method_7353(class_2561.method_43470("This guardian has been promoted to General!"), true);
    }

    /**
     * Looks the owner up by UUID in the guardian's current world; it is null when the owner is
     * absent from that world, which makes getActiveController fall back to co-owners.
     */
    public class_1657 getOwner() {
        UUID uuid = getOwnerUuid();
        if (uuid == null)
            return null;
        return this.method_37908().method_18470(uuid);
    }

    // Stay/Follow mode getters/setters
    public int getBehaviorMode() {
        return behaviorMode;
    }

    public void setBehaviorMode(int mode) {
        this.behaviorMode = mode;
    }

    public boolean isNoWater() {
        return noWater;
    }

    /**
     * The flag turns the method_5941 values for class_7.field_18 and class_7.field_4 up to 32 and
     * 24 when on, and back to 0 when off; method_6007 reads the same flag for the water escape.
     */
    public void setNoWater(boolean noWater) {
        this.noWater = noWater;
        if (noWater) {
            this.method_5941(class_7.field_18, 32.0f);
            this.method_5941(class_7.field_4, 24.0f);
        } else {
            this.method_5941(class_7.field_18, 0.0f);
            this.method_5941(class_7.field_4, 0.0f);
        }
    }

    public int getFormationMode() {
        return formationMode;
    }

    public void setFormationMode(int mode) {
        this.formationMode = mode;
    }

    /**
     * handleBehaviorTick counts rallyToOwnerTicks down once per tick. While the count is positive
     * and a controller exists, captain and formation-leader following are suspended and the
     * guardian heads for the controller.
     */
    public void activateRallyToOwner() {
        this.rallyToOwnerTicks = RALLY_DURATION_TICKS;
    }

    public boolean isRallyingToOwner() {
        return rallyToOwnerTicks > 0;
    }

    public boolean isGuardFormationActive() {
        return guardFormationActive;
    }

    public void setGuardFormationActive(boolean active) {
        this.guardFormationActive = active;
    }

    public boolean isFreeRoamPatrolActive() {
        return freeRoamPatrolActive;
    }

    /**
     * Enabling the patrol keeps an anchor that already exists and only creates one at the
     * guardian's current block centre when none is set; disabling always discards the anchor.
     */
    public void setFreeRoamPatrolActive(boolean active) {
        this.freeRoamPatrolActive = active;
        if (!active) {
            this.freeRoamAnchorPos = null;
        } else if (this.freeRoamAnchorPos == null) {
            class_2338 anchorBlock = this.method_24515();
            this.freeRoamAnchorPos = new class_243(anchorBlock.method_10263() + 0.5, anchorBlock.method_10264(),
                    anchorBlock.method_10260() + 0.5);
        }
    }

    public class_243 getFreeRoamAnchorPos() {
        return freeRoamAnchorPos;
    }

    public void setFreeRoamAnchorPos(class_243 pos) {
        this.freeRoamAnchorPos = pos;
    }

    public void clearFreeRoamAnchor() {
        this.freeRoamAnchorPos = null;
    }

    /**
     * Returns to the stay post when there is no target: it issues a move toward the post while
     * method_5707 of the post exceeds 1.0, and stops navigation once inside. handleBehaviorTick
     * calls it after its own identical STAY step, so both issue the same order in one tick.
     */
    public void handlePostReturnTick() {
        if (this.method_37908().field_9236)
            return;

        if (this.getBehaviorMode() != MODE_STAY)
            return;

        if (!this.hasGuardPost())
            return;

        if (this.method_5968() == null) {
            double distToPost = this.method_5707(this.getGuardPostPos());
            if (distToPost > 1.0) {
                this.method_5942().method_6337(this.getGuardPostPos().field_1352, this.getGuardPostPos().field_1351,
                        this.getGuardPostPos().field_1350, 1.1);
            } else {
                this.method_5942().method_6340();
            }
        }
    }

    /**
     * Unknown mode values give "Unknown", while getFormationName maps unknown values to "Normal".
     */
    public String getModeName() {
        return switch (this.getBehaviorMode()) {
            case MODE_FOLLOW -> "Follow";
            case MODE_STAY -> "Stay";
            case MODE_FREE_ROAM -> "Free Roam";
            default -> "Unknown";
        };
    }

    public String getFormationName() {
        return switch (this.getFormationMode()) {
            case FORMATION_NONE -> "Normal";
            case FORMATION_CIRCLE -> "Circle";
            case FORMATION_WEDGE -> "Wedge";
            case FORMATION_SIDE -> "Side";
            case FORMATION_MARCH -> "March";
            default -> "Normal";
        };
    }

    // Guard post getters/setters
    public class_243 getGuardPostPos() {
        return guardPostPos;
    }

    public void setGuardPostPos(class_243 pos) {
        this.guardPostPos = pos;
    }

    public void clearGuardPost() {
        this.guardPostPos = null;
    }

    public boolean hasGuardPost() {
        return guardPostPos != null;
    }

    public class_243 getLockdownPostPos() {
        return lockdownPostPos;
    }

    public void setLockdownPostPos(class_243 pos) {
        this.lockdownPostPos = pos;
    }

    public boolean hasLockdownPost() {
        return lockdownPostPos != null;
    }

    public boolean isAwaitingLockdownPost() {
        return pendingLockdownSetter != null;
    }

    /**
     * Starting a selection always restarts the full 300-tick window; passing null cancels it
     * without a timeout message.
     */
    public void setPendingLockdownSetter(UUID uuid) {
        this.pendingLockdownSetter = uuid;
        if (uuid != null) {
            this.pendingLockdownTicks = LOCKDOWN_POST_SELECTION_TICKS;
        } else {
            this.pendingLockdownTicks = 0;
        }
    }

    /**
     * Called once per handleBehaviorTick. The count is decremented before it is tested, so a
     * selection opened at 300 closes on the 300th call. The timeout message goes only to the main
     * owner, and only if that owner started the selection; a co-owner's selection closes silently.
     */
    private void handleLockdownPostSelection() {
        if (pendingLockdownSetter == null)
            return;

        if (pendingLockdownTicks > 0)
            pendingLockdownTicks--;

        if (pendingLockdownTicks <= 0 && pendingLockdownSetter != null) {
            class_1657 owner = getOwner();
            if (owner != null && owner.method_5667().equals(pendingLockdownSetter)) {
                owner.method_7353(class_2561.method_43470("Lockdown post selection timed out."), true);
            }
            this.pendingLockdownSetter = null;
        }
    }

    public UUID getPendingLockdownSetter() {
        return pendingLockdownSetter;
    }

    public class_2338 getLimiterBlockPos() {
        return limiterBlockPos;
    }

    public void setLimiterBlockPos(class_2338 pos) {
        this.limiterBlockPos = pos;
    }

    public boolean hasLimiterBlock() {
        return limiterBlockPos != null;
    }

    public boolean isAwaitingLimiterBlock() {
        return pendingLimiterSetter != null;
    }

    /**
     * Same open and cancel rules as setPendingLockdownSetter, with its own 300-tick window, so
     * both selections can be pending at once.
     */
    public void setPendingLimiterSetter(UUID uuid) {
        this.pendingLimiterSetter = uuid;
        if (uuid != null) {
            this.pendingLimiterTicks = LIMITER_SELECTION_TICKS;
        } else {
            this.pendingLimiterTicks = 0;
        }
    }

    public UUID getPendingLimiterSetter() {
        return pendingLimiterSetter;
    }

    /**
     * Same countdown as handleLockdownPostSelection, run right after it each tick; a selection
     * opened at 300 ends on the 300th call.
     */
    private void handleLimiterSelection() {
        if (pendingLimiterSetter == null)
            return;

        if (pendingLimiterTicks > 0)
            pendingLimiterTicks--;

        if (pendingLimiterTicks <= 0 && pendingLimiterSetter != null) {
            class_1657 owner = getOwner();
            if (owner != null && owner.method_5667().equals(pendingLimiterSetter)) {
                owner.method_7353(class_2561.method_43470("Limiter selection timed out."), true);
            }
            this.pendingLimiterSetter = null;
        }
    }

    // Patrol snapshot helpers
    public void storePatrolSnapshot() {
        this.patrolPreviousMode = this.behaviorMode;
        this.patrolPreviousGuardPost = this.guardPostPos;
        this.patrolPreviousCaptainUuid = this.captainUuid;
    }

    public void clearPatrolSnapshot() {
        this.patrolPreviousMode = null;
        this.patrolPreviousGuardPost = null;
        this.patrolPreviousCaptainUuid = null;
    }

    public boolean hasPatrolSnapshot() {
        return patrolPreviousMode != null;
    }

    public Integer getPatrolPreviousMode() {
        return patrolPreviousMode;
    }

    public class_243 getPatrolPreviousGuardPost() {
        return patrolPreviousGuardPost;
    }

    public UUID getPatrolPreviousCaptainUuid() {
        return patrolPreviousCaptainUuid;
    }

    /**
     * Restores only when a mode was captured. A post stored with a non-STAY mode is dropped: a
     * snapshot of FOLLOW with a post gives FOLLOW and no post. The snapshot itself is left intact.
     */
    public void applyPatrolSnapshot() {
        if (patrolPreviousMode == null)
            return;

        this.behaviorMode = patrolPreviousMode;
        this.guardPostPos = patrolPreviousGuardPost;
        this.captainUuid = patrolPreviousCaptainUuid;

        // Clear stale STAY guard post when returning to FOLLOW or FREE_ROAM
        if (this.behaviorMode != MODE_STAY && this.guardPostPos != null) {
            this.guardPostPos = null;
        }
    }

    /**
     * Writes all three fields directly without reading current state; a null mode makes
     * hasPatrolSnapshot report false even when a post or captain was given.
     */
    public void setPatrolSnapshot(Integer mode, class_243 guardPost, UUID captainUuid) {
        this.patrolPreviousMode = mode;
        this.patrolPreviousGuardPost = guardPost;
        this.patrolPreviousCaptainUuid = captainUuid;
    }

    // Lockdown snapshot helpers
    public void storeLockdownSnapshot() {
        this.lockdownPreviousMode = this.behaviorMode;
        this.lockdownPreviousGuardPost = this.guardPostPos;
        this.lockdownPreviousFormation = this.formationMode;
        this.lockdownPreviousGuardFormation = this.guardFormationActive;
        this.lockdownPreviousFreeRoamPatrol = this.freeRoamPatrolActive;
        this.lockdownPreviousFreeRoamAnchor = this.freeRoamAnchorPos;
    }

    public boolean hasLockdownSnapshot() {
        return lockdownPreviousMode != null;
    }

    public Integer getLockdownPreviousMode() {
        return lockdownPreviousMode;
    }

    public class_243 getLockdownPreviousGuardPost() {
        return lockdownPreviousGuardPost;
    }

    public Integer getLockdownPreviousFormation() {
        return lockdownPreviousFormation;
    }

    public Boolean getLockdownPreviousGuardFormation() {
        return lockdownPreviousGuardFormation;
    }

    public Boolean getLockdownPreviousFreeRoamPatrol() {
        return lockdownPreviousFreeRoamPatrol;
    }

    public class_243 getLockdownPreviousFreeRoamAnchor() {
        return lockdownPreviousFreeRoamAnchor;
    }

    public void clearLockdownSnapshot() {
        this.lockdownPreviousMode = null;
        this.lockdownPreviousGuardPost = null;
        this.lockdownPreviousFormation = null;
        this.lockdownPreviousGuardFormation = null;
        this.lockdownPreviousFreeRoamPatrol = null;
        this.lockdownPreviousFreeRoamAnchor = null;
    }

    /**
     * Mode and guard post are always restored, even when the stored post is null. The other values
     * are restored only when non-null. A restored patrol flag of false clears the anchor; a
     * restored true with no stored anchor keeps the current anchor, and handleBehaviorTick creates
     * one if it is still null in FREE_ROAM.
     */
    public void applyLockdownSnapshot() {
        if (lockdownPreviousMode == null)
            return;

        this.behaviorMode = lockdownPreviousMode;
        this.guardPostPos = lockdownPreviousGuardPost;

        if (lockdownPreviousFormation != null) {
            this.formationMode = lockdownPreviousFormation;
        }
        if (lockdownPreviousGuardFormation != null) {
            this.guardFormationActive = lockdownPreviousGuardFormation;
        }
        if (lockdownPreviousFreeRoamPatrol != null) {
            this.freeRoamPatrolActive = lockdownPreviousFreeRoamPatrol;
            if (!this.freeRoamPatrolActive) {
                this.freeRoamAnchorPos = null;
            } else if (lockdownPreviousFreeRoamAnchor != null) {
                this.freeRoamAnchorPos = lockdownPreviousFreeRoamAnchor;
            }
        }

        // Clear stale STAY guard post when returning to FOLLOW or FREE_ROAM
        if (this.behaviorMode != MODE_STAY && this.guardPostPos != null) {
            this.guardPostPos = null;
        }
    }

    /**
     * Writes the six lockdown fields as given; leaving any of the last four null makes
     * applyLockdownSnapshot keep the current value for that part.
     */
    public void setLockdownSnapshot(Integer mode, class_243 guardPost, Integer formationMode, Boolean guardFormation,
            Boolean freeRoamPatrol, class_243 freeRoamAnchor) {
        this.lockdownPreviousMode = mode;
        this.lockdownPreviousGuardPost = guardPost;
        this.lockdownPreviousFormation = formationMode;
        this.lockdownPreviousGuardFormation = guardFormation;
        this.lockdownPreviousFreeRoamPatrol = freeRoamPatrol;
        this.lockdownPreviousFreeRoamAnchor = freeRoamAnchor;
    }

    // Role getters/setters
    public int getRoleMode() {
        return roleMode;
    }

    /**
     * Unlike setJobMode this does not clamp, but applyRoleEquipment and getRoleName treat any
     * value other than ARCHER or EVOKER as Warrior. Navigation is stopped on the server side so
     * the old role's movement order does not carry over.
     */
    public void setRoleMode(int mode) {
        this.roleMode = mode;
        applyRoleEquipment();
        if (!this.method_37908().field_9236) {
            this.method_5942().method_6340();
        }
    }

    public String getRoleName() {
        return switch (roleMode) {
            case ROLE_ARCHER -> "Archer";
            case ROLE_EVOKER -> "Evoker";
            default -> "Warrior";
        };
    }

    public void cycleRole(class_1657 player) {
        // Wraps 0 -> 1 -> 2 -> 0, so Warrior, Archer and Evoker come in turn.
        int next = (roleMode + 1) % 3;
        setRoleMode(next);
        if (player != null) {
            player.method_7353(class_2561.method_43470("Guardian Role: " + getRoleName()), true);
        }
    }

    public int getJobMode() {
        return jobMode;
    }

    public void setJobMode(int mode) {
        // Values outside JOB_GUARD..JOB_LUMBERJACK are limited to that range, so 7 becomes
        // JOB_LUMBERJACK and -1 becomes JOB_GUARD.
        this.jobMode = class_3532.method_15340(mode, JOB_GUARD, JOB_LUMBERJACK);
        applyRoleEquipment();
        // Zeroing the cooldown lets the new job act on the very next handleJobBehavior call.
        this.jobTaskCooldown = 0;
        // Military guardians get captainUuid from handleJobBehavior each tick; any other ordinary
        // guardian loses its leader link here, while Captains and Generals keep theirs.
        if (jobMode != JOB_MILITARY && !this.method_58646() && !this.isGeneral()) {
            this.captainUuid = null;
        }
        if (!this.method_37908().field_9236) {
            this.method_5942().method_6340();
        }
    }

    public String getJobName() {
        return switch (jobMode) {
            case JOB_MILITARY -> "Military";
            case JOB_FARMER -> "Farmer";
            case JOB_MINER -> "Miner";
            case JOB_LUMBERJACK -> "Lumberjack";
            default -> "Guard";
        };
    }

    public boolean hasWorkerJob() {
        return jobMode != JOB_GUARD;
    }

    public void cycleJob(class_1657 player) {
        // % 5 wraps Lumberjack (4) back to Guard (0).
        setJobMode((jobMode + 1) % 5);
        if (player != null) {
            player.method_7353(class_2561.method_43470("Guardian Job: " + getJobName()), true);
        }
    }

    /**
     * Returns field_5811 for a null player or a player who is neither owner nor co-owner, and
     * field_5812 otherwise; on the client it returns field_5812 without changing anything. An
     * unowned guardian becomes the player's before the job is cycled.
     */
    public class_1269 cycleJobFromItem(class_1657 player) {
        if (player == null)
            return class_1269.field_5811;
        if (this.method_37908().field_9236)
            return class_1269.field_5812;
        if (ownerUuid != null && !this.isOwnedByOrSubOwnedBy(player.method_5667()))
            return class_1269.field_5811;
        if (ownerUuid == null)
            this.setOwnerUuid(player.method_5667());
        cycleJob(player);
        return class_1269.field_5812;
    }

    /**
     * The main owner is followed in every mode; a co-owner is followed only while behaviorMode is
     * FOLLOW.
     */
    public boolean shouldFollowPlayer(class_1657 player) {
        if (player == null)
            return false;
        if (!this.isOwnedByOrSubOwnedBy(player.method_5667()))
            return false;
        return behaviorMode == MODE_FOLLOW || this.isMainOwner(player.method_5667());
    }

    /**
     * Prefers the main owner whenever getOwner finds them. Otherwise it takes the nearest living
     * co-owner inside a box grown by 64 on each side, chosen by method_5858. Because
     * shouldFollowPlayer filters the list, co-owners are returned only in FOLLOW mode, and the
     * result is null in STAY or FREE_ROAM while the owner is absent.
     */
    public class_1657 getActiveController() {
        class_1657 owner = getOwner();
        if (owner != null)
            return owner;
        if (subOwnerUuids.isEmpty())
            return null;

        List<class_1657> subOwners = this.method_37908().method_8390(class_1657.class, this.method_5829().method_1014(64.0),
                player -> player.method_5805() && shouldFollowPlayer(player));
        class_1657 nearestSubOwner = null;
        double closestDistance = Double.MAX_VALUE;
        for (class_1657 candidate : subOwners) {
            double distance = this.method_5858(candidate);
            if (distance < closestDistance) {
                closestDistance = distance;
                nearestSubOwner = candidate;
            }
        }
        return nearestSubOwner;
    }

    private boolean isRoleArcher() {
        return roleMode == ROLE_ARCHER;
    }

    private boolean isRoleWarrior() {
        return roleMode == ROLE_WARRIOR;
    }

    private boolean isRoleMedic() {
        return false;
    }

    private boolean isRoleEvoker() {
        return roleMode == ROLE_EVOKER;
    }

    /**
     * Job tools take precedence over role weapons: a Farmer, Miner or Lumberjack always gets its
     * tool regardless of role, while Guard and Military fall through to the role item.
     */
    private void applyRoleEquipment() {
        if (this.method_37908().field_9236)
            return;

        if (jobMode == JOB_FARMER) {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8609));
            return;
        }
        if (jobMode == JOB_MINER) {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8403));
            return;
        }
        if (jobMode == JOB_LUMBERJACK) {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8475));
            return;
        }

        if (isRoleArcher()) {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8399));
        } else if (isRoleEvoker()) {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8288));
        } else {
            this.method_6122(class_1268.field_5808, new class_1799(class_1802.field_8371));
        }
    }

    // Attack target type helpers
    public class_2960 getAttackTargetTypeId() {
        return attackTargetTypeId;
    }

    /**
     * The id is stored even when the registry lookup fails; in that case attackTargetType is null
     * and the typed-attack step in handleBehaviorTick stays off.
     */
    public void setAttackTargetTypeId(class_2960 id) {
        this.attackTargetTypeId = id;
        this.attackTargetType = id == null ? null
                : class_7923.field_41177.method_17966(id).orElse(null);
    }

    public void clearAttackTargetType() {
        setAttackTargetTypeId(null);
    }

    public boolean hasAttackTargetType() {
        return attackTargetType != null;
    }

    public class_1299<?> getAttackTargetType() {
        return attackTargetType;
    }

    // Protect target type helpers
    public class_2960 getProtectTargetTypeId() {
        return protectTargetTypeId;
    }

    /**
     * The chosen entity is cleared only when the id becomes null. Switching to another type keeps
     * the old entity UUID until handleBehaviorTick sees its type no longer matches and drops it.
     */
    public void setProtectTargetTypeId(class_2960 id) {
        this.protectTargetTypeId = id;
        this.protectTargetType = id == null ? null
                : class_7923.field_41177.method_17966(id).orElse(null);
        if (id == null) {
            this.protectTargetEntityUuid = null;
        }
    }

    /**
     * The extra UUID reset repeats what setProtectTargetTypeId(null) already does, so after this
     * call both the type and the chosen entity are gone.
     */
    public void clearProtectTargetType() {
        setProtectTargetTypeId(null);
        this.protectTargetEntityUuid = null;
    }

    public boolean hasProtectTargetType() {
        return protectTargetType != null;
    }

    public class_1299<?> getProtectTargetType() {
        return protectTargetType;
    }

    public UUID getProtectTargetEntityUuid() {
        return protectTargetEntityUuid;
    }

    public void setProtectTargetEntityUuid(UUID uuid) {
        this.protectTargetEntityUuid = uuid;
    }

    // Server-side per-tick behavior update
    public void handleBehaviorTick() {
        if (this.method_37908().field_9236) {
            return;
        }

        // Selection timers run every tick whatever the mode, so a pending selection expires even
        // while the guardian is idle or in combat.
        handleLockdownPostSelection();
        handleLimiterSelection();

        class_1309 currentTarget = this.method_5968();
        // A target that is no longer alive (method_5805 false) or has method_31481 true is dropped
        // first, so every later "no target" check sees the cleared state.
        if (currentTarget != null) {
            boolean invalidTarget = !currentTarget.method_5805() || currentTarget.method_31481();
            if (invalidTarget) {
                this.method_5980(null);
            }
        }

        // Determine behavior mode
        int mode = getBehaviorMode();
        // The controller is the main owner when present, or else the nearest co-owner in FOLLOW
        // mode; everything that follows uses it for following, mirroring and jobs.
        class_1657 owner = getActiveController();
        class_1309 followTarget = owner;

        // A rally needs a controller. While it runs, the captain and formation-leader overrides
        // below are skipped, so followTarget stays the controller.
        boolean rallyActive = rallyToOwnerTicks > 0 && owner != null;
        if (!rallyActive) {
            if (this.hasCaptain()) {
                SpawnerKnightGuardianEntity captain = findCaptain();
                if (captain != null && captain.method_5805()) {
                    followTarget = captain;
                }
            }
            // For ordinary guardians in guard formation the nearest visible same-owner leader
            // overrides the captain chosen just above; when none is found the captain or
            // controller stays.
            if (this.isGuardFormationActive() && !this.method_58646() && !this.isGeneral()) {
                class_1309 leader = findNearestHigherRankLeader();
                if (leader != null) {
                    followTarget = leader;
                }
            }
        }

        // FOLLOW MODE
        if (mode == MODE_FOLLOW && followTarget != null) {
            if (this.method_5968() == null) {
                double distance = this.method_5858(followTarget);
                if (distance > 16.0) {
                    this.method_5942().method_6335(followTarget, 1.2);
                }
            }

            this.clearGuardPost();
        }

        // Formation placement runs after the plain follow order and only when there is no target
        // and no rally; FORMATION_NONE issues nothing more here.
        if (mode == MODE_FOLLOW && followTarget != null) {
            if (this.method_5968() == null) {
                if (this.formationMode == FORMATION_CIRCLE && !rallyActive) {
                    applyCircleFormation(followTarget);
                } else if (this.formationMode == FORMATION_WEDGE && !rallyActive) {
                    applyWedgeFormation(followTarget);
                } else if (this.formationMode == FORMATION_SIDE && !rallyActive) {
                    applySideFormation(followTarget);
                } else if (this.formationMode == FORMATION_MARCH && !rallyActive) {
                    applyMarchFormation(followTarget);
                }
            }
        } else if (mode != MODE_FOLLOW && formationMode != FORMATION_NONE) {
            formationMode = FORMATION_NONE;
        }

        // FREE ROAM MODE
        if (mode == MODE_FREE_ROAM) {
            clearGuardPost();
            if (freeRoamPatrolActive && freeRoamAnchorPos == null) {
                class_2338 anchorBlock = method_24515();
                freeRoamAnchorPos = new class_243(anchorBlock.method_10263() + 0.5, anchorBlock.method_10264(),
                        anchorBlock.method_10260() + 0.5);
            }
        } else {
            freeRoamPatrolActive = false;
            freeRoamAnchorPos = null;
        }

        // Decrements once per tick. It pulls toward the controller at 1.2 when untargeted and ends
        // the rally early once method_5858 of the controller is at most 400 (20 squared).
        if (rallyToOwnerTicks > 0) {
            rallyToOwnerTicks--;
            if (owner != null && this.method_5968() == null) {
                this.method_5942().method_6335(owner, 1.2);
            }
            if (owner != null && this.method_5858(owner) <= 20.0 * 20.0) {
                rallyToOwnerTicks = 0;
            }
        }

        // Stay at guard post
        if (mode == MODE_STAY) {
            if (this.hasGuardPost()) {
                if (this.method_5968() == null) {
                    double distToPost = this.method_5707(this.getGuardPostPos());
                    if (distToPost > 1.0) {
                        this.method_5942().method_6337(this.getGuardPostPos().field_1352, this.getGuardPostPos().field_1351,
                                this.getGuardPostPos().field_1350, 1.1);
                    } else {
                        this.method_5942().method_6340();
                    }
                }
            } else {
                class_2338 stayBlock = this.method_24515();
                this.setGuardPostPos(new class_243(stayBlock.method_10263() + 0.5, stayBlock.method_10264(),
                        stayBlock.method_10260() + 0.5));
                this.method_5942().method_6340();
            }
        }

        // Mirror owner attack target.
        if (owner != null && (mode == MODE_FOLLOW || mode == MODE_FREE_ROAM) && !isRoleEvoker()) {
            class_1309 ownerTarget = getOwnerAttackTarget(owner);
            if (ownerTarget != null && this.method_6057(ownerTarget) && !(ownerTarget instanceof SpawnerKnightGuardianEntity)
                    && !SpawnerKnightGuardian.isKnightGuardianFriendly(ownerTarget, owner)) {
                this.method_5980(ownerTarget);
            }
        }

        // Defend the protected player against nearby threats.
        if (owner != null && this.method_5968() == null) {
            class_1309 kingThreat = SpawnerKnightGuardian.findThreatToProtectedPlayer(this, owner, 24.0);
            if (kingThreat != null && this.method_6057(kingThreat)) {
                this.method_5980(kingThreat);
            }
        }

        // Free Roam auto-defense
        if (mode == MODE_FREE_ROAM && this.method_5968() == null && !isRoleEvoker()) {
            class_1588 closestHostile = null;
            double closestDistance = Double.MAX_VALUE;
            for (class_1588 hostile : this.method_37908().method_8390(class_1588.class, this.method_5829().method_1014(24.0),
                    entity -> !(entity instanceof SpawnerKnightGuardianEntity))) {
                if (!this.method_6057(hostile)) continue;
                if (this.freeRoamPatrolActive && this.freeRoamAnchorPos != null) {
                    double distFromAnchor = this.freeRoamAnchorPos.method_1025(hostile.method_19538());
                    if (distFromAnchor > 100.0 * 100.0) continue;
                }
                double dist = this.method_5858(hostile);
                if (dist < closestDistance) {
                    closestDistance = dist;
                    closestHostile = hostile;
                }
            }
            if (closestHostile != null) {
                this.method_5980(closestHostile);
            }
        }

        // Free Roam random wandering
        if (mode == MODE_FREE_ROAM && this.method_5968() == null && !this.method_5942().method_23966()) {
            class_243 basePos = this.freeRoamPatrolActive && this.freeRoamAnchorPos != null
                    ? this.freeRoamAnchorPos
                    : this.method_19538();
            class_2338 roamPos = class_2338.method_49638(basePos)
                    .method_10069(this.field_5974.method_39332(-8, 8), 0, this.field_5974.method_39332(-8, 8));
            this.method_5942().method_6337(roamPos.method_10263() + 0.5, roamPos.method_10264(),
                    roamPos.method_10260() + 0.5, 0.9);
        }

        // Drift back to free roam anchor
        if (mode == MODE_FREE_ROAM && this.freeRoamPatrolActive && this.freeRoamAnchorPos != null
                && this.method_5968() == null) {
            double distToAnchor = this.method_5707(this.freeRoamAnchorPos);
            if (distToAnchor > 99.0 * 99.0) {
                this.method_5942().method_6337(this.freeRoamAnchorPos.field_1352, this.freeRoamAnchorPos.field_1351,
                        this.freeRoamAnchorPos.field_1350, 1.1);
            }
        }
        // A patrolling guardian more than 100 blocks from its anchor drops its target and heads
        // home at 1.1, which caps how far a chase can go.
        if (mode == MODE_FREE_ROAM && this.freeRoamPatrolActive && this.freeRoamAnchorPos != null
                && this.method_5968() != null) {
            if (this.method_5707(this.freeRoamAnchorPos) > 100.0 * 100.0) {
                this.method_5980(null);
                this.method_5942().method_6337(this.freeRoamAnchorPos.field_1352, this.freeRoamAnchorPos.field_1351,
                        this.freeRoamAnchorPos.field_1350, 1.1);
            }
        }
        // Captain/General squad behavior
        if (this.method_58646() || this.isGeneral()) {
            if (owner != null) {
                class_1309 threat = getOwnerAttackTarget(owner);
                if (threat == null)
                    threat = owner.method_6065();
                if (threat != null && threat.method_5805() && this.method_6057(threat)
                        && !(threat instanceof SpawnerKnightGuardianEntity)) {
                    this.method_5980(threat);
                    callNearbyGuardiansToAssist(threat);
                }
            }

            // Captains and Generals replenish their squads on separate cooldowns.
            if (this.isGeneral()) {
                handleGeneralSquadTick();
            } else {
                handleCaptainSquadTick();
            }
        }

        // Minions follow their captain
        if (this.hasCaptain() && this.method_5968() == null) {
            followCaptainIfNeeded();
        }

        // Attack targets of specific type
        if (this.hasAttackTargetType() && !this.isRoleEvoker()) {
            class_1309 attackModeTarget = this.method_5968();
            boolean currentMatches = attackModeTarget != null && attackModeTarget.method_5805()
                    && attackModeTarget.method_5864() == this.attackTargetType;
            if (!currentMatches) {
                class_1309 attackTarget = findNearestTargetOfType(this.attackTargetType, 48.0);
                if (attackTarget != null && this.method_6057(attackTarget)) {
                    this.method_5980(attackTarget);
                }
            }
        }

        // Protect targets of specific type
        if (this.hasProtectTargetType() && !this.isRoleEvoker()) {
            if (this.protectTargetEntityUuid == null) {
                class_1309 protectTarget = findNearestProtectTarget(this.protectTargetType, 100.0);
                if (protectTarget != null && this.method_6057(protectTarget)) {
                    this.protectTargetEntityUuid = protectTarget.method_5667();
                }
            }

            class_1309 protectTarget = getProtectTargetEntity();
            if (protectTarget == null || !protectTarget.method_5805()
                    || protectTarget.method_5864() != this.protectTargetType || !this.method_6057(protectTarget)) {
                this.protectTargetEntityUuid = null;
                protectTarget = null;
            }

            // A threat within 16 of the protected entity takes priority. With no threat and no
            // target, the guardian stays within 3 blocks (squared distance 9) of the entity,
            // moving at 1.15.
            if (protectTarget != null) {
                class_1309 threat = findProtectThreat(protectTarget, 16.0);
                if (threat != null) {
                    this.method_5980(threat);
                } else if (this.method_5968() == null) {
                    double distance = this.method_5858(protectTarget);
                    if (distance > 9.0) {
                        this.method_5942().method_6335(protectTarget, 1.15);
                    }
                }
            }
        }

        // Evoker ability ticks
        if (this.spellWarmupTicks > 0)
            this.spellWarmupTicks--;
        if (this.jobTaskCooldown > 0)
            this.jobTaskCooldown--;
        if (this.isRoleEvoker()) {
            handleEvokerSupport();
        }
        // Called even when there is no controller; handleJobBehavior returns at once in that case,
        // so worker jobs pause while no owner or co-owner is present.
        handleJobBehavior(owner);

        // Handle STAY mode return to guard post
        if (mode == MODE_STAY) {
            handlePostReturnTick();
        }
    }

    /**
     * Military guardians re-attach to the nearest leader on every tick and are forced into FOLLOW.
     * Other worker jobs run only with no target, a job other than Guard and an expired cooldown,
     * which allows one task per 60 ticks after each success.
     */
    private void handleJobBehavior(class_1657 owner) {
        if (this.method_37908().field_9236 || owner == null) {
            return;
        }

        if (jobMode == JOB_MILITARY && !this.method_58646() && !this.isGeneral()) {
            class_1309 leader = this.findNearestHigherRankLeader();
            if (leader != null) {
                this.captainUuid = leader.method_5667();
                this.setBehaviorMode(MODE_FOLLOW);
                if (this.method_5968() == null) {
                    this.method_5942().method_6335(leader, 1.15);
                }
            }
            return;
        }

        if (jobMode == JOB_GUARD || this.method_5968() != null || jobTaskCooldown > 0) {
            return;
        }

        switch (jobMode) {
            case JOB_FARMER -> handleFarmerJob(owner);
            case JOB_MINER -> handleMinerJob(owner);
            case JOB_LUMBERJACK -> handleLumberjackJob(owner);
            default -> {
            }
        }
    }

    /**
     * Priority order is harvest, then till, then plant, then breed animals and return to the
     * controller. Every search is centred on the controller's block rather than the guardian's, so
     * the farmer works the controller's surroundings.
     */
    private void handleFarmerJob(class_1657 owner) {
        class_2338 harvestPos = findNearbyBlock(owner.method_24515(), 12, pos -> {
            class_2680 state = this.method_37908().method_8320(pos);
            class_2248 blockType = state.method_26204();
            // Matches a class_2302 block for which method_9825 holds on its state; the harvest
            // breaks it and sends the resulting drops to the controller.
            return blockType instanceof class_2302 crop && crop.method_9825(state);
        });
        if (harvestPos != null) {
            performJobBlockTask(harvestPos, owner, () -> {
                breakBlockAndCollect(harvestPos);
                deliverNearbyDropsToOwner(owner, 10.0);
            });
            return;
        }

        class_2338 tillPos = findNearbyBlock(owner.method_24515(), 10, pos -> {
            class_2680 state = this.method_37908().method_8320(pos);
            // A field_10566 or field_10219 block counts only when the block above is air, and it
            // is replaced by field_10362 with flag 3.
            return (state.method_27852(class_2246.field_10566) || state.method_27852(class_2246.field_10219))
                    && this.method_37908().method_8320(pos.method_10084()).method_26215();
        });
        if (tillPos != null) {
            performJobBlockTask(tillPos, owner, () -> {
                this.method_37908().method_8652(tillPos, class_2246.field_10362.method_9564(), 3);
                this.method_6104(class_1268.field_5808);
            });
            return;
        }

        class_2338 emptyFarmland = findNearbyBlock(owner.method_24515(), 10, pos ->
                this.method_37908().method_8320(pos).method_26204() instanceof class_2344
                        && this.method_37908().method_8320(pos.method_10084()).method_26215());
        if (emptyFarmland != null) {
            // Planting targets the air block above the class_2344 block, which is where
            // plantSeedAt places field_10293.
            class_2338 plantPos = emptyFarmland.method_10084();
            performJobBlockTask(plantPos, owner, () -> plantSeedAt(plantPos));
            return;
        }

        breedNearbyAnimals(owner.method_24515());
        this.method_5942().method_6335(owner, 1.0);
    }

    private void handleMinerJob(class_1657 owner) {
        // The ore search is centred one block below the guardian, unlike the farmer and lumberjack
        // searches, and covers a full cube reaching 12 blocks up and down.
        class_2338 orePos = findNearbyOre(this.method_24515().method_10074(), 12);
        if (orePos != null) {
            if (moveTowardJobTarget(orePos, 1.1)) {
                breakBlockAndCollect(orePos);
                deliverNearbyDropsToOwner(owner, 10.0);
                jobTaskCooldown = JOB_TASK_COOLDOWN_TICKS;
            }
            return;
        }

        // Without ore, the miner returns to the controller only once they are more than 16 blocks
        // apart (squared distance above 256).
        if (this.method_5858(owner) > 16.0 * 16.0) {
            this.method_5942().method_6335(owner, 1.1);
        }
    }

    /**
     * Logs are found by the class_3481.field_15475 tag within 14 blocks horizontally and 2
     * vertically of the controller; after a break the column above is taken too, up to 8 blocks.
     */
    private void handleLumberjackJob(class_1657 owner) {
        class_2338 woodPos = findNearbyBlock(owner.method_24515(), 14, pos ->
                this.method_37908().method_8320(pos).method_26164(class_3481.field_15475));
        if (woodPos != null) {
            if (moveTowardJobTarget(woodPos, 1.1)) {
                breakTreeColumn(woodPos);
                deliverNearbyDropsToOwner(owner, 10.0);
                jobTaskCooldown = JOB_TASK_COOLDOWN_TICKS;
            }
            return;
        }

        this.method_5942().method_6335(owner, 1.0);
    }

    /**
     * Every animal within 10 of the centre that is alive, has method_5618 equal to 0 and has
     * method_6479 false gets method_6480(null).
     */
    private void breedNearbyAnimals(class_2338 center) {
        List<class_1429> animals = this.method_37908().method_8390(class_1429.class,
                new class_238(center).method_1014(10.0),
                candidate -> candidate.method_5805() && candidate.method_5618() == 0 && !candidate.method_6479());
        for (class_1429 animal : animals) {
            animal.method_6480(null);
        }
    }

    /**
     * Item entities with non-empty stacks within range of the guardian (not of the block it just
     * broke) are moved to the owner's position raised by 0.5, keeping their own rotation.
     */
    private void deliverNearbyDropsToOwner(class_1657 owner, double range) {
        List<class_1542> items = this.method_37908().method_8390(class_1542.class, this.method_5829().method_1014(range),
                entity -> entity.method_5805() && !entity.method_6983().method_7960());
        for (class_1542 item : items) {
            item.method_5808(owner.method_23317(), owner.method_23318() + 0.5, owner.method_23321(),
                    item.method_36454(), item.method_36455());
        }
    }

    /**
     * Stops at the first block above that lacks the tag, or after 8 blocks: a 12-block trunk loses
     * its lowest 8.
     */
    private void breakTreeColumn(class_2338 pos) {
        int broken = 0;
        for (class_2338 current = pos; broken < 8
                && this.method_37908().method_8320(current).method_26164(class_3481.field_15475); current = current.method_10084(), broken++) {
            breakBlockAndCollect(current);
        }
    }

    /**
     * Does nothing outside a class_3218 world or on air, so the arm swing via method_6104 happens
     * only when a block is really broken.
     */
    private void breakBlockAndCollect(class_2338 pos) {
        if (this.method_37908() instanceof class_3218 serverWorld && !serverWorld.method_8320(pos).method_26215()) {
            this.method_6104(class_1268.field_5808);
            serverWorld.method_8651(pos, true, this);
        }
    }

    /**
     * Planting is refused unless the spot is still air and sits on class_2344.
     */
    private void plantSeedAt(class_2338 pos) {
        if (!this.method_37908().method_8320(pos).method_26215()) {
            return;
        }
        class_2338 soilPos = pos.method_10074();
        if (!(this.method_37908().method_8320(soilPos).method_26204() instanceof class_2344)) {
            return;
        }
        this.method_37908().method_8652(pos, class_2246.field_10293.method_9564(), 3);
        this.method_6104(class_1268.field_5808);
        this.jobTaskCooldown = JOB_TASK_COOLDOWN_TICKS;
    }

    /**
     * The action runs only once the target block is within reach. Otherwise nothing is done this
     * tick and the next eligible tick searches again, which may pick a different block.
     */
    private void performJobBlockTask(class_2338 targetPos, class_1657 owner, Runnable action) {
        if (moveTowardJobTarget(targetPos, 1.05)) {
            action.run();
            deliverNearbyDropsToOwner(owner, 10.0);
            jobTaskCooldown = JOB_TASK_COOLDOWN_TICKS;
        }
    }

    /**
     * A move order is issued every call. When the block centre is still out of reach (squared
     * distance above 4), obstacles in the direct line are broken and reach is checked again.
     */
    private boolean moveTowardJobTarget(class_2338 targetPos, double speed) {
        this.method_5942().method_6337(targetPos.method_10263() + 0.5, targetPos.method_10264(),
                targetPos.method_10260() + 0.5, speed);
        if (this.method_5707(class_243.method_24953(targetPos)) <= JOB_BLOCK_REACH_SQUARED) {
            return true;
        }
        breakBlockingPathTo(targetPos);
        return this.method_5707(class_243.method_24953(targetPos)) <= JOB_BLOCK_REACH_SQUARED;
    }

    /**
     * Each axis step is -1, 0 or +1 toward the target. For a target 5 east, 1 up and 3 north in
     * negative z, the step is (1, 1, -1): at distance 1 it tries the foot block, the block above
     * it and, because the target is higher, the block two above; at distance 2 it tries only the
     * foot block and the one above it.
     */
    private void breakBlockingPathTo(class_2338 targetPos) {
        if (!(this.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }
        class_2338 origin = this.method_24515();
        int stepX = Integer.compare(targetPos.method_10263(), origin.method_10263());
        int stepY = Integer.compare(targetPos.method_10264(), origin.method_10264());
        int stepZ = Integer.compare(targetPos.method_10260(), origin.method_10260());
        for (int distance = 1; distance <= JOB_PATH_BREAK_RANGE; distance++) {
            class_2338 footPos = origin.method_10069(stepX * distance, stepY * distance, stepZ * distance);
            tryBreakJobObstacle(serverWorld, footPos);
            tryBreakJobObstacle(serverWorld, footPos.method_10084());
            if (distance == 1 && targetPos.method_10264() > origin.method_10264()) {
                tryBreakJobObstacle(serverWorld, footPos.method_10086(2));
            }
        }
    }

    private void tryBreakJobObstacle(class_3218 serverWorld, class_2338 pos) {
        if (!canBreakJobObstacle(pos)) {
            return;
        }
        this.method_6104(class_1268.field_5808);
        serverWorld.method_8651(pos, true, this);
    }

    /**
     * Air and water blocks are never broken, nor are the four listed block kinds, crops,
     * class_2344, class_2261 plants, logs, ore, or anything with a negative method_26214 value; so
     * path clearing does not destroy the job targets themselves.
     */
    private boolean canBreakJobObstacle(class_2338 pos) {
        class_2680 state = this.method_37908().method_8320(pos);
        if (state.method_26215() || state.method_26227().method_15767(class_3486.field_15517)) {
            return false;
        }
        if (state.method_27852(class_2246.field_9987) || state.method_27852(class_2246.field_10499)
                || state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_22423)) {
            return false;
        }
        if (state.method_26204() instanceof class_2302 || state.method_26204() instanceof class_2344
                || state.method_26204() instanceof class_2261) {
            return false;
        }
        if (state.method_26164(class_3481.field_15475) || isOreBlock(state)) {
            return false;
        }
        return state.method_26214(this.method_37908(), pos) >= 0.0f;
    }

    /**
     * True when the state has any of the eight listed block tags; both the miner search and the
     * obstacle rule use this single test.
     */
    private boolean isOreBlock(class_2680 state) {
        return state.method_26164(class_3481.field_29193) || state.method_26164(class_3481.field_28988)
                || state.method_26164(class_3481.field_29195) || state.method_26164(class_3481.field_23062)
                || state.method_26164(class_3481.field_28990) || state.method_26164(class_3481.field_29194)
                || state.method_26164(class_3481.field_28991) || state.method_26164(class_3481.field_28989);
    }

    /**
     * Returns the first ore in iteration order with no distance comparison, so the block chosen is
     * not necessarily the nearest; with a radius of 12 a fruitless search visits 25 x 25 x 25 =
     * 15625 positions.
     */
    private class_2338 findNearbyOre(class_2338 center, int radius) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -radius, -radius),
                center.method_10069(radius, radius, radius))) {
            class_2680 state = this.method_37908().method_8320(pos);
            if (isOreBlock(state)) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * Covers the full radius horizontally but only 2 blocks up and down; with radius 12 that is 25
     * x 5 x 25 = 3125 positions, and the first match in iteration order wins.
     */
    private class_2338 findNearbyBlock(class_2338 center, int radius,
            Predicate<class_2338> predicate) {
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius),
                center.method_10069(radius, 2, radius))) {
            if (predicate.test(pos.method_10062())) {
                return pos.method_10062();
            }
        }
        return null;
    }

    /**
     * The heal goes to the highest-priority damaged same-owner guardian within 12, and only when
     * more than 0.5 health is missing. It restores the smaller of 6 and the missing amount: max 40
     * and current 37 heals 3, current 30 heals 6.
     */
    private void handleEvokerSupport() {
        if (this.method_37908().field_9236)
            return;

        if (evokerHealCooldown > 0)
            evokerHealCooldown--;
        if (evokerFangsCooldown > 0)
            evokerFangsCooldown--;

        SpawnerKnightGuardianEntity healTarget = findEvokerHealTarget();
        if (healTarget != null && evokerHealCooldown <= 0) {
            float missing = healTarget.method_6063() - healTarget.method_6032();
            if (missing > 0.5f) {
                float healAmount = Math.min(EVOKER_HEAL_AMOUNT, missing);
                beginSpellcast();
                healTarget.method_6025(healAmount);
                evokerHealCooldown = EVOKER_HEAL_COOLDOWN_TICKS;
                this.method_37908().method_8396(null, healTarget.method_24515(), class_3417.field_14858,
                        class_3419.field_15254, 0.8f, 1.0f);
                if (this.method_5968() == null) {
                    this.method_5942().method_6335(healTarget, 1.0);
                }
            }
        }

        // Fangs fire at the current target only when it is alive, visible and within 16 blocks
        // (squared distance at most 256), and the cooldown is reset only when they are cast.
        class_1309 target = this.method_5968();
        if (target != null && target.method_5805() && this.method_6057(target) && evokerFangsCooldown <= 0) {
            if (this.method_5858(target) <= EVOKER_FANGS_RANGE * EVOKER_FANGS_RANGE) {
                castEvokerFangsAt(target);
                evokerFangsCooldown = EVOKER_FANGS_COOLDOWN_TICKS;
            }
        }
    }
    private void beginSpellcast() {
        this.spellWarmupTicks = EVOKER_SPELL_WARMUP_TICKS;
        this.method_5783(class_3417.field_14908, 0.8f, 1.0f);
    }

    /**
     * Four fang entities are placed along the direction from guardian to target at 1, 2.5, 4 and
     * 5.5 blocks from the guardian, with warmups 0, 2, 4 and 6, so they appear one after another
     * outward.
     */
    private void castEvokerFangsAt(class_1309 target) {
        beginSpellcast();
        this.method_37908().method_8396(null, this.method_24515(), class_3417.field_14858, class_3419.field_15251, 0.9f,
                1.0f);

        double dx = target.method_23317() - this.method_23317();
        double dz = target.method_23321() - this.method_23321();
        float yaw = (float) class_3532.method_15349(dz, dx);
        // basePos supplies only the starting height (the lower of the target's and the guardian's
        // y); each fang's x and z come from the direction line instead.
        class_2338 basePos = class_2338.method_49637(target.method_23317(),
                Math.min(target.method_23318(), this.method_23318()), target.method_23321());

        for (int i = 0; i < 4; i++) {
            double distance = 1.0 + i * 1.5;
            double x = this.method_23317() + Math.cos(yaw) * distance;
            double z = this.method_23321() + Math.sin(yaw) * distance;
            spawnFangs(basePos, x, z, yaw, i * 2);
        }
    }

    /**
     * Starting at basePos height, the position moves down until the block below satisfies
     * method_26212 or the world's method_31607 height is reached, so fangs land on the first such
     * surface below.
     */
    private void spawnFangs(class_2338 basePos, double x, double z, float yaw, int warmup) {
        class_2338.class_2339 mutable = new class_2338.class_2339(x, basePos.method_10264(), z);
        while (mutable.method_10264() > this.method_37908().method_31607()
                && !this.method_37908().method_8320(mutable.method_10074()).method_26212(this.method_37908(), mutable.method_10074())) {
            mutable.method_10100(0, -1, 0);
        }

        class_1669 fangs = new class_1669(this.method_37908(), x, mutable.method_10264(), z, yaw, warmup, this);
        this.method_37908().method_8649(fangs);
    }

    /**
     * Candidates share this guardian's owner, lie within 12, are alive and damaged, and exclude
     * the caster itself. Sorting by getEvokerPriorityScore and then by distance puts the most
     * urgent one first.
     */
    private SpawnerKnightGuardianEntity findEvokerHealTarget() {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null)
            return null;

        List<SpawnerKnightGuardianEntity> candidates = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(EVOKER_HEAL_RANGE),
                guardian -> guardian.method_5805()
                        && guardian.getOwnerUuid() != null
                        && guardian.getOwnerUuid().equals(ownerUuid)
                        && guardian != this
                        && guardian.method_6032() < guardian.method_6063()
        );

        if (candidates.isEmpty())
            return null;

        candidates.sort(Comparator
                .comparingInt(this::getEvokerPriorityScore)
                .thenComparingDouble(guardian -> this.method_5858(guardian)));
        return candidates.get(0);
    }

    /**
     * Rank dominates: General gives 0, Captain 100 and soldier 200, while the health part stays
     * near 0 to 10 (the health ratio times 10). So any damaged General outranks any Captain
     * however low the Captain's health is, and among equal ranks the lower health ratio comes
     * first.
     */
    private int getEvokerPriorityScore(SpawnerKnightGuardianEntity guardian) {
        int rankScore;
        if (guardian.isGeneral()) {
            rankScore = 0;
        } else if (guardian.method_58646()) {
            rankScore = 1;
        } else {
            rankScore = 2;
        }
        float healthRatio = guardian.method_6032() / Math.max(guardian.method_6063(), 1.0f);
        int healthScore = class_3532.method_15375(healthRatio * 10.0f);
        return rankScore * 100 + healthScore;
    }

    /**
     * Uses the controller's method_6052 value only while it is still alive; otherwise returns
     * null, so the mirror and leader steps do nothing.
     */
    private class_1309 getOwnerAttackTarget(class_1657 owner) {
        if (owner.method_6052() != null && owner.method_6052().method_5805()) {
            return owner.method_6052();
        }
        return null;
    }

    /**
     * Matches the exact entity type, excludes other guardians, and keeps the nearest candidate
     * that passes this guardian's method_6057 check.
     */
    private class_1309 findNearestTargetOfType(class_1299<?> targetType, double range) {
        if (targetType == null)
            return null;

        List<class_1309> candidates = this.method_37908().method_8390(class_1309.class, this.method_5829().method_1014(range),
                candidate -> candidate.method_5805()
                        && candidate.method_5864() == targetType
                        && !(candidate instanceof SpawnerKnightGuardianEntity));

        class_1309 closest = null;
        double closestDist = Double.MAX_VALUE;
        for (class_1309 entity : candidates) {
            if (!this.method_6057(entity))
                continue;
            double dist = this.method_5858(entity);
            if (dist < closestDist) {
                closestDist = dist;
                closest = entity;
            }
        }
        return closest;
    }

    /**
     * Unlike findNearestTargetOfType this does not exclude guardians, so another guardian can be
     * chosen as the entity to protect when the type matches.
     */
    private class_1309 findNearestProtectTarget(class_1299<?> targetType, double range) {
        if (targetType == null)
            return null;

        List<class_1309> candidates = this.method_37908().method_8390(class_1309.class, this.method_5829().method_1014(range),
                candidate -> candidate.method_5805() && candidate.method_5864() == targetType);

        class_1309 closest = null;
        double closestDist = Double.MAX_VALUE;
        for (class_1309 entity : candidates) {
            if (!this.method_6057(entity))
                continue;
            double dist = this.method_5858(entity);
            if (dist < closestDist) {
                closestDist = dist;
                closest = entity;
            }
        }
        return closest;
    }

    /**
     * Looks the UUID up through class_3218.method_66347; returns null outside a class_3218 world,
     * or when the entity is missing or not a class_1309.
     */
    private class_1309 getProtectTargetEntity() {
        if (protectTargetEntityUuid == null)
            return null;

        if (this.method_37908() instanceof class_3218 serverWorld) {
            class_1297 entity = serverWorld.method_66347(protectTargetEntityUuid);
            if (entity instanceof class_1309 living) {
                return living;
            }
        }

        return null;
    }

    /**
     * The search box is centred on the protected entity, and distance is measured from its
     * position rather than the guardian's. Players count as threats unless they are this
     * guardian's owner or co-owners; other entities count only as class_1588 hostiles, and all
     * must be visible to the guardian.
     */
    private class_1309 findProtectThreat(class_1309 protectTarget, double range) {
        if (protectTarget == null || protectTarget.method_37908() != this.method_37908()) {
            return null;
        }

        class_243 targetPos = protectTarget.method_19538();
        List<class_1309> candidates = this.method_37908().method_8390(
                class_1309.class,
                new class_238(targetPos.field_1352 - range, targetPos.field_1351 - range, targetPos.field_1350 - range,
                        targetPos.field_1352 + range, targetPos.field_1351 + range, targetPos.field_1350 + range),
                candidate -> candidate.method_5805()
                        && candidate != protectTarget
                        && !(candidate instanceof SpawnerKnightGuardianEntity)
                        && !(candidate instanceof class_1657 candidatePlayer
                                && protectTarget instanceof class_1657 protectedPlayer
                                && candidatePlayer.method_5667().equals(protectedPlayer.method_5667()))
        );

        class_1309 closest = null;
        double closestDist = Double.MAX_VALUE;
        for (class_1309 entity : candidates) {
            if (entity instanceof class_1657 player && this.isOwnedByOrSubOwnedBy(player.method_5667()))
                continue;
            // Apart from players, only hostile mobs are threats, as for a protected player.
            if (!(entity instanceof class_1657) && !(entity instanceof class_1588))
                continue;
            if (!this.method_6057(entity))
                continue;
            double dist = entity.method_5707(targetPos);
            if (dist < closestDist) {
                closestDist = dist;
                closest = entity;
            }
        }

        return closest;
    }

    /**
     * Recruits same-owner guardians within 32 that can see the threat. When this leader is
     * marching in FOLLOW, only up to 2 marching FOLLOW guardians are taken. A slot is used before
     * canJoinFormationAssist is asked, so a guardian that then refuses still uses up one of the
     * two.
     */
    private void callNearbyGuardiansToAssist(class_1309 threat) {
        if (threat == null)
            return;
        if (!this.method_6057(threat))
            return;

        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null)
            return;

        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(32.0),
                candidate -> candidate.method_5805()
                        && candidate.getOwnerUuid() != null
                        && candidate.getOwnerUuid().equals(ownerUuid)
        );

        int remainingSlots = -1;
        boolean limitAssist = false;
        if (this.formationMode == FORMATION_MARCH && this.getBehaviorMode() == MODE_FOLLOW) {
            remainingSlots = 2;
            limitAssist = true;
        }

        for (SpawnerKnightGuardianEntity guardian : guardians) {
            if (guardian == this || !guardian.method_6057(threat)) {
                continue;
            }

            if (limitAssist) {
                if (remainingSlots <= 0) {
                    return;
                }
                if (guardian.getFormationMode() != FORMATION_MARCH || guardian.getBehaviorMode() != MODE_FOLLOW) {
                    continue;
                }
                remainingSlots--;
            }

            if (guardian.getFormationMode() != FORMATION_NONE
                    && guardian.getBehaviorMode() == MODE_FOLLOW
                    && !guardian.canJoinFormationAssist(threat)) {
                continue;
            }

            // method_5980 still applies its own filters here. A STAY guardian that joins loses its
            // post, and a new one is set at wherever it stands on its next STAY tick.
            guardian.method_5980(threat);
            if (guardian.getBehaviorMode() == MODE_STAY && guardian.hasGuardPost()) {
                guardian.clearGuardPost();
            }
        }
    }

    /**
     * The initial cooldown is 0, so a new Captain can spawn a member on its first tick. Afterwards
     * it spawns at most one member per 400 ticks while fewer than 5 nearby guardians point at it.
     */
    private void handleCaptainSquadTick() {
        if (this.method_37908().field_9236)
            return;
        if (this.ownerUuid == null)
            return;

        if (captainSpawnCooldown > 0) {
            captainSpawnCooldown--;
            return;
        }

        int currentSquadSize = countLeaderSquad(this.method_5667());

        if (currentSquadSize >= MAX_CAPTAIN_GUARDIANS)
            return;

        spawnLeaderGuardian(this.method_5667(), CAPTAIN_SPAWN_RADIUS);
        captainSpawnCooldown = CAPTAIN_SPAWN_COOLDOWN_TICKS;
    }

    /**
     * Same pattern as the captain tick with a 100-tick cooldown and a cap of 15. Because a
     * General's GENERAL flag is set, handleBehaviorTick calls this instead of
     * handleCaptainSquadTick.
     */
    private void handleGeneralSquadTick() {
        if (this.method_37908().field_9236)
            return;
        if (this.ownerUuid == null)
            return;

        if (generalSpawnCooldown > 0) {
            generalSpawnCooldown--;
            return;
        }

        int currentSquadSize = countLeaderSquad(this.method_5667());

        if (currentSquadSize >= MAX_GENERAL_GUARDIANS)
            return;

        spawnLeaderGuardian(this.method_5667(), GENERAL_SPAWN_RADIUS);
        generalSpawnCooldown = GENERAL_SPAWN_COOLDOWN_TICKS;
    }

    /**
     * Counts only living guardians of the same owner inside a box grown by 48 whose captainUuid is
     * the leader; members farther away are not counted, so the cap applies to the nearby squad.
     */
    private int countLeaderSquad(UUID leaderUuid) {
        if (ownerUuid == null || leaderUuid == null) {
            return 0;
        }
        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(48.0),
                guardian -> guardian.method_5805()
                        && guardian.getOwnerUuid() != null
                        && guardian.getOwnerUuid().equals(ownerUuid)
                        && guardian.getCaptainUuid() != null
                        && guardian.getCaptainUuid().equals(leaderUuid)
        );
        return guardians.size();
    }

    /**
     * A new guardian is created at the leader's block, then moved to a random point in a square of
     * side spawnRadius centred on the leader: with radius 3 the x and z offsets fall between -1.5
     * and 1.5. It inherits the owner and noWater, is set to FOLLOW as a Warrior with no post or
     * typed targets, and is then added to the world.
     */
    private void spawnLeaderGuardian(UUID leaderUuid, double spawnRadius) {
        if (this.method_37908() instanceof class_3218 serverWorld) {
            class_2338 spawnPos = this.method_24515();
            SpawnerKnightGuardianEntity guardian = SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY
                    .method_5888(serverWorld, entity -> {
                    }, spawnPos, class_3730.field_16471, true, false);
            if (guardian == null)
                return;

            guardian.method_5808(
                    this.method_23317() + this.field_5974.method_43058() * spawnRadius - (spawnRadius / 2),
                    this.method_23318(),
                    this.method_23321() + this.field_5974.method_43058() * spawnRadius - (spawnRadius / 2),
                    this.method_36454(), this.method_36455());

            guardian.setOwnerUuid(ownerUuid);
            guardian.setCaptainUuid(leaderUuid);
            guardian.setBehaviorMode(MODE_FOLLOW);
            guardian.setNoWater(this.noWater);
            guardian.setRoleMode(ROLE_WARRIOR);
            guardian.clearGuardPost();
            guardian.clearAttackTargetType();
            guardian.clearProtectTargetType();

            serverWorld.method_8649(guardian);
        }
    }

    /**
     * More than 8 blocks from the captain (squared distance above 64) it moves at 1.2, between 4
     * and 8 blocks at 1.0, and closer than 4 it stays put. A captain that is dead or outside the
     * 64 search box ends the link.
     */
    private void followCaptainIfNeeded() {
        if (!(this.method_37908() instanceof class_3218))
            return;

        SpawnerKnightGuardianEntity captain = findCaptain();
        if (captain != null && captain.method_5805()) {
            double distance = this.method_5858(captain);
            if (distance > 64.0) {
                this.method_5942().method_6335(captain, 1.2);
            } else if (distance > 16.0) {
                this.method_5942().method_6335(captain, 1.0);
            }
        } else {
            captainUuid = null;
        }
    }

    /**
     * Searches only a box grown by 64 around this guardian, so a captain farther away is treated
     * as missing even when it is alive.
     */
    private SpawnerKnightGuardianEntity findCaptain() {
        if (captainUuid == null)
            return null;

        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(64.0),
                guardian -> guardian.method_5805() && guardian.method_5667().equals(captainUuid));

        return guardians.isEmpty() ? null : guardians.get(0);
    }

    /**
     * Returns any visible living Captain or General of the same owner within 64, nearest first,
     * whether or not it is this guardian's own captain; it is used for guard formations and
     * Military assignment.
     */
    private class_1309 findNearestHigherRankLeader() {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null)
            return null;

        List<SpawnerKnightGuardianEntity> leaders = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(64.0),
                candidate -> candidate.method_5805()
                        && candidate.getOwnerUuid() != null
                        && candidate.getOwnerUuid().equals(ownerUuid)
                        && (candidate.method_58646() || candidate.isGeneral()));

        SpawnerKnightGuardianEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (SpawnerKnightGuardianEntity guardian : leaders) {
            if (guardian == this || !this.method_6057(guardian))
                continue;
            double dist = this.method_5858(guardian);
            if (dist < closestDist) {
                closestDist = dist;
                closest = guardian;
            }
        }
        return closest;
    }

    /**
     * Dispatches on the held item in a fixed order: promoter, role changer, job changer, lockdown
     * poster, limiter, then plain interaction. A plain interaction claims an unowned guardian, or
     * lets the main owner cycle FOLLOW, STAY and FREE_ROAM.
     */
    protected class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 held = player.method_5998(hand);
        if (held.method_31574(SpawnerKnightGuardian.PROMOTER_ITEM)) {
            if (!this.method_37908().field_9236) {
                // A Captain that is not a General goes to promoteToGeneral; any other guardian,
                // including an existing General, goes to promoteToCaptain.
                if (this.method_58646() && !this.isGeneral()) {
                    promoteToGeneral(player);
                } else {
                    promoteToCaptain(player);
                }
            }
            return class_1269.field_5812;
        }

        if (held.method_31574(SpawnerKnightGuardian.D_CHANGER_ITEM)) {
            // An unowned guardian's role can be changed by anyone without that player becoming its
            // owner.
            if (!this.method_37908().field_9236 && (this.getOwnerUuid() == null || this.isOwnedByOrSubOwnedBy(player.method_5667()))) {
                cycleRole(player);
            }
            return class_1269.field_5812;
        }

        if (held.method_31574(SpawnerKnightGuardian.JOB_CHANGER_ITEM)) {
            return cycleJobFromItem(player);
        }

        if (held.method_31574(SpawnerKnightGuardian.POSTER_ITEM)) {
            if (!this.method_37908().field_9236) {
                // The owner is read before it may be set, so a player who claims the guardian here
                // still passes the permission check below through the null branch.
                UUID ownerUuid = this.getOwnerUuid();
                if (ownerUuid == null) {
                    this.setOwnerUuid(player.method_5667());
                    player.method_7353(class_2561.method_43470("You are now the owner of this Knight Guardian!"), true);
                }
                if (ownerUuid == null || this.isOwnedByOrSubOwnedBy(player.method_5667())) {
                    this.setPendingLockdownSetter(player.method_5667());
                    player.method_7353(class_2561.method_43470("Select lockdown post"), true);
                }
            }
            return class_1269.field_5812;
        }

        if (held.method_31574(SpawnerKnightGuardian.LIMITER_ITEM)) {
            if (!this.method_37908().field_9236) {
                UUID ownerUuid = this.getOwnerUuid();
                if (ownerUuid == null) {
                    this.setOwnerUuid(player.method_5667());
                    player.method_7353(class_2561.method_43470("You are now the owner of this Knight Guardian!"), true);
                }
                if (ownerUuid == null || this.isOwnedByOrSubOwnedBy(player.method_5667())) {
                    this.setPendingLimiterSetter(player.method_5667());
                    player.method_7353(class_2561.method_43470("Select limiter block"), true);
                }
            }
            return class_1269.field_5812;
        }

        UUID ownerUuid = this.getOwnerUuid();
        // Claiming is the whole action: the first plain interaction on an unowned guardian makes
        // the player owner without changing the mode.
        if (ownerUuid == null) {
            if (!this.method_37908().field_9236) {
                this.setOwnerUuid(player.method_5667());
                player.method_7353(class_2561.method_43470("You are now the owner of this Spawner Knight Guardian!"), true);
            }
            return class_1269.field_5812;
        }

        if (!this.isOwnedByOrSubOwnedBy(player.method_5667())) {
            return class_1269.field_5811;
        }

        // Co-owners cannot change modes; outside FOLLOW they get an explanation and nothing
        // changes.
        if (!this.isMainOwner(player.method_5667()) && this.getBehaviorMode() != MODE_FOLLOW) {
            player.method_7353(class_2561.method_43470("This guardian will only follow co-owners while in Follow mode."), true);
            return class_1269.field_5812;
        }

        if (!this.method_37908().field_9236) {
            if (!this.isMainOwner(player.method_5667())) {
                player.method_7353(class_2561.method_43470("This guardian is already in Follow mode and recognizes you as a co-owner."), true);
                return class_1269.field_5812;
            }

            int currentMode = getBehaviorMode();
            int newMode = (currentMode + 1) % 3;
            setBehaviorMode(newMode);

            // Entering STAY sets the post at the current block centre right away, so the guardian
            // stays where it was when the owner switched it.
            if (newMode == MODE_STAY) {
                class_2338 stayBlock = this.method_24515();
                this.setGuardPostPos(new class_243(stayBlock.method_10263() + 0.5, stayBlock.method_10264(),
                        stayBlock.method_10260() + 0.5));
            }

            String modeName = getModeName();
            player.method_7353(class_2561.method_43470("Guardian Mode: " + modeName), true);
        }

        return class_1269.field_5812;
    }

    /**
     * A position is past the limiter when it equals the limiter block or exceeds it on any single
     * axis. With the limiter at (10, 64, 10), (11, 60, 0) is past because x is greater, while (9,
     * 64, 9) is not.
     */
    private boolean isPastLimiter(class_2338 pos) {
        if (limiterBlockPos == null || pos == null)
            return false;
        if (pos.equals(limiterBlockPos))
            return true;
        return pos.method_10263() > limiterBlockPos.method_10263()
                || pos.method_10264() > limiterBlockPos.method_10264()
                || pos.method_10260() > limiterBlockPos.method_10260();
    }

    /**
     * Runs on every method_6007 call on the server side. With no limiter it keeps recording the
     * current block. Otherwise a guardian standing on or past the limiter is teleported to the
     * centre of the last recorded valid block, with its velocity zeroed and field_6007 set.
     */
    private void handleLimiterMovement() {
        if (this.method_37908().field_9236)
            return;

        class_2338 currentPos = this.method_24515();

        if (limiterBlockPos == null) {
            lastValidLimiterPos = currentPos;
            return;
        }

        if (currentPos.equals(limiterBlockPos)) {
            class_2338 safe = lastValidLimiterPos == null ? currentPos : lastValidLimiterPos;
            this.method_5942().method_6340();
            this.method_5859(safe.method_10263() + 0.5, safe.method_10264(),
                    safe.method_10260() + 0.5);
            this.method_18799(class_243.field_1353);
            this.field_6007 = true;
            return;
        }

        if (lastValidLimiterPos == null) {
            lastValidLimiterPos = currentPos;
        }

        if (isPastLimiter(currentPos)) {
            class_2338 safe = lastValidLimiterPos == null ? currentPos : lastValidLimiterPos;
            this.method_5942().method_6340();
            this.method_5859(safe.method_10263() + 0.5, safe.method_10264(),
                    safe.method_10260() + 0.5);
            this.method_18799(class_243.field_1353);
            this.field_6007 = true;
        } else {
            lastValidLimiterPos = currentPos;
        }
    }

    /**
     * Refuses other guardians, the owner, players for which
     * SpawnerKnightGuardian.isProtectedRoyalPlayer holds, entities friendly to the owner, and
     * entities for which method_5777 with class_3486.field_15517 holds. Evokers and the three
     * worker jobs also get false, and only the remaining cases defer to super.
     */
    public boolean method_18395(class_1309 target) {
        if (target instanceof SpawnerKnightGuardianEntity) {
            return false;
        }
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null && target instanceof class_1657 targetPlayer
                && ownerUuid.equals(targetPlayer.method_5667())) {
            return false;
        }
        if (target instanceof class_1657 royalPlayer
                && SpawnerKnightGuardian.isProtectedRoyalPlayer(royalPlayer)) {
            return false;
        }
        if (ownerUuid != null && target != null && SpawnerKnightGuardian.isKnightGuardianFriendly(target, getOwner())) {
            return false;
        }
        if (target != null && target.method_5777(class_3486.field_15517)) {
            return false;
        }
        if (!isRoleEvoker()
                && jobMode != JOB_FARMER
                && jobMode != JOB_MINER
                && jobMode != JOB_LUMBERJACK) {
            return super.method_18395(target);
        }
        return false;
    }

    /**
     * The method_5777 exclusion here also applies to every method_6057 check in this class, so the
     * nearest-target searches, heal range and assists all skip such entities.
     */
    public boolean method_6057(class_1297 entity) {
        if (entity instanceof class_1309 living && living.method_5777(class_3486.field_15517)) {
            return false;
        }
        return super.method_6057(entity);
    }

    /**
     * The limit comes from the parity of the threat's UUID hash, so every guardian that weighs the
     * same threat gets the same limit. March allows 1 or 2 attackers, the other formations 2 or 3,
     * and -1 means no limit.
     */
    private int getFormationAssistLimit(class_1309 threat) {
        if (threat == null)
            return -1;
        if (this.getBehaviorMode() != MODE_FOLLOW)
            return -1;

        if (this.formationMode == FORMATION_MARCH) {
            return 1 + (Math.abs(threat.method_5667().hashCode()) % 2);
        }
        if (this.formationMode != FORMATION_NONE) {
            return 2 + (Math.abs(threat.method_5667().hashCode()) % 2);
        }
        return -1;
    }

    /**
     * Guardians already on this threat, or with no owner or no limit, always join. Otherwise
     * same-owner FOLLOW guardians in the same formation within 64 that already target it are
     * counted, and the join is refused once that count reaches the limit: with a limit of 2 and
     * two already engaged, a third is refused.
     */
    private boolean canJoinFormationAssist(class_1309 threat) {
        int limit = getFormationAssistLimit(threat);
        if (limit < 0)
            return true;
        if (this.method_5968() == threat)
            return true;

        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null)
            return true;

        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(64.0),
                candidate -> candidate.method_5805()
                        && candidate.getOwnerUuid() != null
                        && candidate.getOwnerUuid().equals(ownerUuid)
                        && candidate.getBehaviorMode() == MODE_FOLLOW
                        && candidate.getFormationMode() == this.formationMode
        );

        int engaged = 0;
        for (SpawnerKnightGuardianEntity guardian : guardians) {
            if (guardian == this)
                continue;
            if (guardian.method_5968() == threat) {
                engaged++;
            }
            if (engaged >= limit) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks a box 8 blocks out horizontally and 2 vertically (17 x 5 x 17) for a spot with no
     * water, a block below satisfying method_26212, and air at feet and head height; the nearest
     * one by method_10262 from the starting block wins.
     */
    private boolean tryTeleportOutOfWater() {
        if (!(this.method_37908() instanceof class_3218 serverWorld))
            return false;
        class_2338 origin = this.method_24515();
        class_2338 bestPos = null;
        double bestDist = Double.MAX_VALUE;
        int radius = 8;
        for (class_2338 pos : class_2338.method_10097(origin.method_10069(-radius, -2, -radius),
                origin.method_10069(radius, 2, radius))) {
            if (serverWorld.method_8320(pos).method_26227().method_15767(class_3486.field_15517))
                continue;
            class_2338 below = pos.method_10074();
            if (!serverWorld.method_8320(below).method_26212(serverWorld, below))
                continue;
            if (!serverWorld.method_8320(pos).method_26215() || !serverWorld.method_8320(pos.method_10084()).method_26215())
                continue;
            double dist = pos.method_10262(origin);
            if (dist < bestDist) {
                bestDist = dist;
                bestPos = pos.method_10062();
            }
        }
        if (bestPos != null) {
            this.method_5942().method_6340();
            this.method_5859(bestPos.method_10263() + 0.5, bestPos.method_10264(), bestPos.method_10260() + 0.5);
            this.method_18799(class_243.field_1353);
            this.field_6007 = true;
            return true;
        }
        return false;
    }

    /**
     * After super, a noWater guardian in water is teleported to dry ground when possible.
     * Otherwise horizontal velocity is cut to a fifth and vertical velocity raised to at least
     * 0.2: (0.5, -0.1, 0.3) becomes (0.1, 0.2, 0.06). The limiter check then runs on every call.
     */
    public void method_6007() {
        super.method_6007();
        if (!this.method_37908().field_9236 && this.noWater && this.method_5799()) {
            if (!tryTeleportOutOfWater()) {
                this.method_5942().method_6340();
                this.method_18800(this.method_18798().field_1352 * 0.2,
                        Math.max(this.method_18798().field_1351, 0.2),
                        this.method_18798().field_1350 * 0.2);
                this.field_6007 = true;
            }
        }
        handleLimiterMovement();
    }

    /**
     * Archers and the three worker jobs return false here without calling super; other
     * combinations defer to class_1604's handling.
     */
    public boolean method_6121(class_3218 world, class_1297 target) {
        if (isRoleArcher() || jobMode == JOB_FARMER || jobMode == JOB_MINER || jobMode == JOB_LUMBERJACK) {
            return false;
        }
        return super.method_6121(world, target);
    }

    /**
     * Null always clears. Any other candidate is dropped when it is a guardian, the protected
     * entity, the owner, a royal player, or friendly to the owner. In a formation in FOLLOW, it is
     * also dropped when enough formation members already engage it, so the formation caps hold for
     * every assignment path in this class.
     */
    @Override
    public void method_5980(class_1309 target) {
        if (target == null) {
            super.method_5980(null);
            return;
        }
        if (target instanceof SpawnerKnightGuardianEntity) {
            return;
        }
        if (protectTargetEntityUuid != null && target.method_5667().equals(protectTargetEntityUuid)) {
            return;
        }
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid != null && target instanceof class_1657 targetPlayer
                && ownerUuid.equals(targetPlayer.method_5667())) {
            return;
        }
        if (target instanceof class_1657 royalPlayer
                && SpawnerKnightGuardian.isProtectedRoyalPlayer(royalPlayer)) {
            return;
        }
        class_1657 owner = getOwner();
        if (owner != null && SpawnerKnightGuardian.isKnightGuardianFriendly(target, owner)) {
            return;
        }
        if (formationMode != FORMATION_NONE && getBehaviorMode() == MODE_FOLLOW
                && !canJoinFormationAssist(target)) {
            return;
        }
        super.method_5980(target);
    }

    /**
     * Only a successful hit triggers anything. A Captain or General then calls its squad on the
     * living attacker taken from method_5529, unless it is the owner, another guardian, or
     * friendly to the owner.
     */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        boolean hurt = super.method_64397(world, source, amount);
        if (!hurt)
            return false;

        if (this.method_37908().field_9236)
            return true;

        if (this.method_58646() || this.isGeneral()) {
            class_1309 attacker = null;

            if (source.method_5529() instanceof class_1309 living) {
                attacker = living;
            }

            class_1657 owner = this.getOwner();
            boolean isOwnerAttacker = attacker instanceof class_1657 attackerPlayer
                    && (owner != null && attackerPlayer.method_5667().equals(owner.method_5667()));

            if (attacker != null && !isOwnerAttacker && !(attacker instanceof SpawnerKnightGuardianEntity)
                    && (owner == null || !SpawnerKnightGuardian.isKnightGuardianFriendly(attacker, owner))) {
                callCaptainMinionsToAttack(attacker);
            }
        }

        return true;
    }

    /**
     * Calls guardians within 48 whose captainUuid is this leader, without checking their owner;
     * each assignment still passes the method_5980 filters, so a minion with a formation cap may
     * ignore the call.
     */
    private void callCaptainMinionsToAttack(class_1309 threat) {
        if (threat == null)
            return;

        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(48.0),
                candidate -> candidate.method_5805()
                        && candidate.getCaptainUuid() != null
                        && candidate.getCaptainUuid().equals(this.method_5667())
        );

        for (SpawnerKnightGuardianEntity guardian : guardians) {
            if (!guardian.method_6057(threat))
                continue;
            guardian.method_5980(threat);
        }
    }

    /**
     * The slot angle advances one degree per unit of field_6012 modulo 360 on a 5-block circle
     * around the follow target: a value of 90 gives an offset of (0, 5) in x and z.
     */
    private void applyCircleFormation(class_1309 followTarget) {
        if (followTarget == null) return;
        if (followTarget.method_37908() != this.method_37908()) return;

        double radius = 5.0;
        double angle = (this.field_6012 % 360) * (Math.PI / 180.0);
        double offsetX = Math.cos(angle) * radius;
        double offsetZ = Math.sin(angle) * radius;

        class_243 targetPos = new class_243(
                followTarget.method_23317() + offsetX,
                followTarget.method_23318(),
                followTarget.method_23321() + offsetZ
        );

        this.method_5942().method_6337(targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, 1.1);
    }

    /**
     * The slot lies behind the follow target along its method_5720 direction and to one side. The
     * right vector is the forward's x and z rotated a quarter turn and normalized. A guardian
     * found in front of the target (dot above 0.15) first runs straight behind it at 4.5 blocks
     * and speed 1.2.
     */
    private void applyWedgeFormation(class_1309 followTarget) {
        if (followTarget == null) return;
        if (followTarget.method_37908() != this.method_37908()) return;

        class_243 forward = followTarget.method_5720().method_1029();
        class_243 backward = forward.method_1021(-1.0);
        class_243 right = new class_243(-forward.field_1350, 0.0, forward.field_1352).method_1029();
        // The remainder keeps the hash's sign, so it can be -2 to 2 and the distance back ranges
        // from 1.1 to 5.9; the side comes from the parity of method_5628, at a spread of 1.8 or
        // 2.6.
        double backwardDist = 3.5 + (this.method_5667().hashCode() % 3) * 1.2;
        double lateral = ((this.method_5628() % 2 == 0) ? 1.0 : -1.0) * (1.8 + (Math.abs(this.method_5667().hashCode()) % 2) * 0.8);
        class_243 wedgeOffset = backward.method_1021(backwardDist).method_1019(right.method_1021(lateral));

        class_243 targetPos = new class_243(
                followTarget.method_23317() + wedgeOffset.field_1352,
                followTarget.method_23318(),
                followTarget.method_23321() + wedgeOffset.field_1350
        );

        class_243 toGuardian = this.method_19538().method_1020(followTarget.method_19538());
        double frontDot = toGuardian.method_1029().method_1026(forward);
        if (frontDot > 0.15) {
            class_243 behindPos = new class_243(
                    followTarget.method_23317() + backward.field_1352 * 4.5,
                    followTarget.method_23318(),
                    followTarget.method_23321() + backward.field_1350 * 4.5
            );
            this.method_5942().method_6337(behindPos.field_1352, behindPos.field_1351, behindPos.field_1350, 1.2);
            return;
        }

        this.method_5942().method_6337(targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, 1.1);
    }

    /**
     * Side slots sit 2.2, 2.55 or 2.9 blocks to the left or right, with a small forward shift of
     * -0.6, -0.2 or 0.2 taken from the hash bits. When the guardian drifts too far ahead or behind
     * (absolute dot above 0.25), it goes straight to the plain side point at 1.2.
     */
    private void applySideFormation(class_1309 followTarget) {
        if (followTarget == null) return;
        if (followTarget.method_37908() != this.method_37908()) return;

        class_243 forward = followTarget.method_5720().method_1029();
        class_243 right = new class_243(-forward.field_1350, 0.0, forward.field_1352).method_1029();
        int side = (this.method_5628() % 2 == 0) ? 1 : -1;
        double lateral = 2.2 + (Math.abs(this.method_5667().hashCode()) % 3) * 0.35;
        double forwardOffset = (((this.method_5667().hashCode() >> 2) % 2) * 0.4) - 0.2;
        class_243 sideOffset = right.method_1021(lateral * side).method_1019(forward.method_1021(forwardOffset));

        class_243 targetPos = new class_243(
                followTarget.method_23317() + sideOffset.field_1352,
                followTarget.method_23318(),
                followTarget.method_23321() + sideOffset.field_1350
        );

        class_243 toGuardian = this.method_19538().method_1020(followTarget.method_19538());
        // The direction test needs a non-zero offset; below a method_1027 value of 0.01
        // normalizing would be meaningless, so the plain slot is used.
        if (toGuardian.method_1027() > 0.01) {
            class_243 direction = toGuardian.method_1029();
            double frontDot = direction.method_1026(forward);
            if (Math.abs(frontDot) > 0.25) {
                class_243 correction = right.method_1021(lateral * side);
                class_243 correctedPos = new class_243(
                        followTarget.method_23317() + correction.field_1352,
                        followTarget.method_23318(),
                        followTarget.method_23321() + correction.field_1350
                );
                this.method_5942().method_6337(correctedPos.field_1352, correctedPos.field_1351, correctedPos.field_1350, 1.2);
                return;
            }
        }

        this.method_5942().method_6337(targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, 1.1);
    }

    /**
     * Pairs march side by side in lanes: lane n sits 3 + 1.8n blocks behind, so lane 2 is 6.6
     * back, and 2.2 blocks to the side picked by method_5628 parity. A guardian not clearly behind
     * (dot above -0.18) aims 1.8 farther back at 1.2 to fall in line.
     */
    private void applyMarchFormation(class_1309 followTarget) {
        if (followTarget == null) return;
        if (followTarget.method_37908() != this.method_37908()) return;

        class_243 forward = followTarget.method_5720().method_1029();
        class_243 right = new class_243(-forward.field_1350, 0.0, forward.field_1352).method_1029();
        class_243 backward = forward.method_1021(-1.0);
        int side = (this.method_5628() % 2 == 0) ? 1 : -1;
        int laneIndex = getMarchLaneIndex(followTarget);
        double lateral = 2.2;
        double behind = 3.0 + laneIndex * 1.8;
        class_243 marchOffset = right.method_1021(lateral * side).method_1019(backward.method_1021(behind));

        class_243 targetPos = new class_243(
                followTarget.method_23317() + marchOffset.field_1352,
                followTarget.method_23318(),
                followTarget.method_23321() + marchOffset.field_1350
        );

        class_243 toGuardian = this.method_19538().method_1020(followTarget.method_19538());
        if (toGuardian.method_1027() > 0.01) {
            class_243 direction = toGuardian.method_1029();
            double frontDot = direction.method_1026(forward);
            if (frontDot > -0.18) {
                class_243 correction = right.method_1021(lateral * side).method_1019(backward.method_1021(behind + 1.8));
                class_243 correctedPos = new class_243(
                        followTarget.method_23317() + correction.field_1352,
                        followTarget.method_23318(),
                        followTarget.method_23321() + correction.field_1350
                );
                this.method_5942().method_6337(correctedPos.field_1352, correctedPos.field_1351, correctedPos.field_1350, 1.2);
                return;
            }
        }

        this.method_5942().method_6337(targetPos.field_1352, targetPos.field_1351, targetPos.field_1350, 1.1);
    }

    /**
     * Same-owner marching FOLLOW guardians within 64 are sorted by UUID, and each consecutive pair
     * shares a lane: sorted index 5 gives lane 2. Without an owner, the lane comes from hash bits
     * instead and ranges from 0 to 3.
     */
    private int getMarchLaneIndex(class_1309 followTarget) {
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null) {
            return Math.abs(this.method_5667().hashCode() >> 3) % 4;
        }

        List<SpawnerKnightGuardianEntity> guardians = this.method_37908().method_8390(
                SpawnerKnightGuardianEntity.class,
                this.method_5829().method_1014(64.0),
                guardian -> guardian.method_5805()
                        && guardian.getOwnerUuid() != null
                        && guardian.getOwnerUuid().equals(ownerUuid)
                        && guardian.getBehaviorMode() == MODE_FOLLOW
                        && guardian.getFormationMode() == FORMATION_MARCH
        );

        if (guardians.isEmpty()) {
            return 0;
        }

        guardians.sort(Comparator.comparing(class_1297::method_5667));
        int index = guardians.indexOf(this);
        if (index < 0) {
            return 0;
        }
        return Math.floorDiv(index, 2);
    }

    /**
     * The role is checked both on start and on continue, so switching a fighting Warrior to Archer
     * or Evoker stops the melee goal at its next check.
     */
    private class RoleMeleeAttackGoal extends class_1366 {
        public RoleMeleeAttackGoal(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
            super(mob, speed, pauseWhenMobIdle);
        }

        @Override
        public boolean method_6264() {
            if (isRoleArcher() || isRoleEvoker()) {
                return false;
            }
            return super.method_6264();
        }

        @Override
        public boolean method_6266() {
            if (isRoleArcher() || isRoleEvoker()) {
                return false;
            }
            return super.method_6266();
        }
    }

    /**
     * The mirror of RoleMeleeAttackGoal: it runs only for Archers, which method_6121 also bars
     * from the Warrior's attack path.
     */
    private class RoleCrossbowAttackGoal extends class_1383<SpawnerKnightGuardianEntity> {
        public RoleCrossbowAttackGoal(SpawnerKnightGuardianEntity mob, double speed, float range) {
            super(mob, speed, range);
        }

        @Override
        public boolean method_6264() {
            if (!isRoleArcher()) {
                return false;
            }
            return super.method_6264();
        }

        @Override
        public boolean method_6266() {
            if (!isRoleArcher()) {
                return false;
            }
            return super.method_6266();
        }
    }

    /**
     * Wandering is blocked in STAY both on start and mid-walk, so the post return in
     * handleBehaviorTick does not have to compete with random movement.
     */
    private class StayAwareWanderGoal extends class_1394 {
        public StayAwareWanderGoal(class_1314 mob, double speed) {
            super(mob, speed);
        }

        @Override
        public boolean method_6264() {
            if (SpawnerKnightGuardianEntity.this.getBehaviorMode() == MODE_STAY) {
                return false;
            }
            return super.method_6264();
        }

        @Override
        public boolean method_6266() {
            if (SpawnerKnightGuardianEntity.this.getBehaviorMode() == MODE_STAY) {
                return false;
            }
            return super.method_6266();
        }
    }

    // ATTRIBUTES
    public static class_5132.class_5133 createSpawnerKnightGuardianAttributes() {
        // Starts from class_1604.method_26919 and overrides eight attribute values; any attribute
        // not listed keeps the base value.
        return class_1604.method_26919()
                .method_26868(class_5134.field_23716, 40.0)
                .method_26868(class_5134.field_23719, 0.35)
                .method_26868(class_5134.field_23721, 8.0)
                .method_26868(class_5134.field_23724, 8.0)
                .method_26868(class_5134.field_23717, 32.0)
                .method_26868(class_5134.field_23718, 0.4)
                .method_26868(class_5134.field_23720, 0.35)
                .method_26868(class_5134.field_52450, 32.0);
    }

    public boolean method_17326() {
        return true;
    }

    public boolean method_5974(double distanceSquared) {
        return false;
    }

}
