/*
 * Checks guardian roles, jobs, orders, saving and targeting, and the blaster item, by driving a
 * Host with chat orders, item clicks and server ticks. Each test then asserts on guardian state,
 * on entities found in the world, or on the owner's last message. JUnit builds a new instance for
 * each test, so every test gets its own host, with alice already joined at x 0.5, z 0.5. Blocks
 * and mobs are placed only where a test needs them, and exact positions are compared where a move
 * must land precisely.
 */
package ixtator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1588;
import net.minecraft.class_1604;
import net.minecraft.class_1669;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_4048;

import ixtator.entity.SigmaTntProjectileEntity;
import ixtator.entity.SpawnerKnightGuardianEntity;

class BehaviourJobsTest {
    /**
     * Covers 10000 blocks each way on x and z, and heights -64 to 320, so a query with it counts
     * every fang, drop or shot a test produces, wherever it ends up.
     */
    private static final class_238 ALL = new class_238(-1e4, -64, -1e4, 1e4, 320, 1e4);
    private final Host host = new Host();
    private final class_3222 alice = host.join("alice", 0.5, 0.5);

    /**
     * Every interact uses the same held item, so times clicks step a cycling item that many
     * places; a null item holds nothing, which the tests use as a bare-hand click.
     */
    private void click(SpawnerKnightGuardianEntity guardian, class_1792 item, int times) {
        host.hold(alice, item);
        for (int i = 0; i < times; i++) host.server.interact(alice, guardian);
    }

    /**
     * Role and job changes show up as the item held in this slot, so the tests read the swap from
     * here.
     */
    private static class_1792 hand(SpawnerKnightGuardianEntity guardian) {
        return guardian.method_6118(class_1304.field_6173).method_7909();
    }

    private void hurt(class_1309 victim, class_1588 attacker, float amount) {
        victim.method_64397(host.world, host.world.method_48963().method_48812(attacker), amount);
    }

    private void set(int x, int y, int z, class_2248 block) {
        host.world.method_8652(new class_2338(x, y, z), block.method_9564(), 3);
    }

    /**
     * Four clicks on a new guardian give Archer, Evoker, Warrior and then Archer again, so the
     * changer walks a three-role cycle and wraps around.
     */
    @Test
    void rolesCycleAndEvokerHealsAndCastsFangsWhileArcherLandsNoHit() {
        SpawnerKnightGuardianEntity archer = host.ownedGuardian(alice), evoker = host.ownedGuardian(alice);
        String[] roles = {"Archer", "Evoker", "Warrior", "Archer"};
        class_1792[] items = {class_1802.field_8399, class_1802.field_8288, class_1802.field_8371, class_1802.field_8399};
        for (int i = 0; i < 4; i++) {
            click(archer, SpawnerKnightGuardian.D_CHANGER_ITEM, 1);
            assertEquals("Guardian Role: " + roles[i], Host.lastMessage(alice));
            assertSame(items[i], hand(archer));
        }
        // Bob does not own the archer, so his click with the same changer must leave its item
        // unchanged.
        class_3222 stranger = host.join("bob", 2.5, 0.5);
        host.hold(stranger, SpawnerKnightGuardian.D_CHANGER_ITEM);
        host.server.interact(stranger, archer);
        assertSame(class_1802.field_8399, hand(archer));
        click(evoker, SpawnerKnightGuardian.D_CHANGER_ITEM, 2);
        // Within melee reach of the archer, where a warrior would hit it on the first tick.
        class_1588 zombie = host.server.spawn(class_1299.field_6051, 2.0, 64, 0.5);
        hurt(archer, zombie, 10);
        host.server.chat(alice, "attack:zombie");
        host.server.tick(1);
        // This is read a single tick after the 10 damage, so the evoker's heal must land on that
        // first tick.
        assertEquals(36, archer.method_6032());
        // Four fangs, each owned by the evoker, mean one cast came from the evoker and none from
        // the archer.
        List<class_1669> fangs = host.world.method_8390(class_1669.class, ALL, f -> true);
        assertEquals(4, fangs.size());
        assertTrue(fangs.stream().allMatch(f -> f.method_7182() == evoker));
        host.server.tick(40);
        // Only the nearest fang reaches the zombie: 6 damage, and no melee hit on top.
        assertEquals(14, zombie.method_6032());
        // A later hit from the archer would make it the last attacker, so this check confirms the
        // archer landed nothing.
        assertSame(evoker, zombie.method_6065());
    }

    /**
     * A Stay guardian steps through Military, Farmer, Miner, Lumberjack and Guard with five
     * job-changer clicks, and each job puts its own tool in hand; Guard reuses Military's item.
     */
    @Test
    void jobChangerCyclesJobsAndMilitaryJoinsLeader() {
        SpawnerKnightGuardianEntity worker = host.ownedGuardian(alice), leader = host.ownedGuardian(alice);
        click(leader, SpawnerKnightGuardian.PROMOTER_ITEM, 1);
        // One bare click moves the newly owned guardian from its starting mode to Stay.
        click(worker, null, 1);
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, worker.getBehaviorMode());
        String[] jobs = {"Military", "Farmer", "Miner", "Lumberjack", "Guard"};
        class_1792[] tools = {class_1802.field_8371, class_1802.field_8609, class_1802.field_8403, class_1802.field_8475,
                class_1802.field_8371};
        for (int i = 0; i < 5; i++) {
            click(worker, SpawnerKnightGuardian.JOB_CHANGER_ITEM, 1);
            assertEquals("Guardian Job: " + jobs[i], Host.lastMessage(alice));
            assertSame(tools[i], hand(worker));
        }
        // The sixth click steps past Guard; one tick later the worker has taken the promoted
        // guardian as captain and switched to Follow.
        click(worker, SpawnerKnightGuardian.JOB_CHANGER_ITEM, 1);
        host.server.tick(1);
        assertEquals(leader.method_5667(), worker.getCaptainUuid());
        assertEquals(SpawnerKnightGuardianEntity.MODE_FOLLOW, worker.getBehaviorMode());
    }

    /**
     * Within 10 ticks the farmer must harvest the ripe crop and hand the drop to alice. Within 390
     * more it must till the bare block beside it, plant there, replant the harvested spot and get
     * the cow to breed.
     */
    @Test
    void farmerHarvestsDeliversTillsPlantsAndBreeds() {
        // Off the grass floor, so the only farm blocks are the ones placed here.
        alice.method_5808(100.5, 64, 100.5, 0, 0);
        set(100, 63, 100, class_2246.field_10540);
        set(102, 63, 100, class_2246.field_10362);
        host.world.method_8652(new class_2338(102, 64, 100), class_2246.field_10293.method_9828(7), 3);
        // Within reach of where the harvest leaves the farmer, so no path clearing is involved.
        set(101, 63, 100, class_2246.field_10566);
        class_1429 cow = host.server.spawn(class_1299.field_6085, 100.5, 64, 103.5);
        click(host.ownedGuardian(alice), SpawnerKnightGuardian.JOB_CHANGER_ITEM, 2);
        host.server.tick(10);
        assertTrue(host.world.method_8320(new class_2338(102, 64, 100)).method_26215());
        List<class_1542> drops = host.world.method_8390(class_1542.class, ALL, e -> true);
        assertEquals(1, drops.size());
        // The single drop must lie exactly half a block above alice; toString compares all three
        // coordinates with no margin.
        assertEquals(alice.method_19538().method_1019(new class_243(0, 0.5, 0)).toString(), drops.get(0).method_19538().toString());
        host.server.tick(390);
        // The middle block must now match the block under the crop, which is the tilling step.
        assertTrue(host.world.method_8320(new class_2338(101, 63, 100)).method_27852(class_2246.field_10362));
        assertTrue(host.world.method_8320(new class_2338(101, 64, 100)).method_27852(class_2246.field_10293));
        assertTrue(host.world.method_8320(new class_2338(102, 64, 100)).method_27852(class_2246.field_10293));
        assertTrue(cow.method_6479());
    }

    /**
     * Three clicks make one guardian a Miner and four make another a Lumberjack. Within 20 ticks
     * they must clear the ore at x 3 and the four-log column at x -3, leaving five drops at alice.
     */
    @Test
    void minerBreaksOreAndLumberjackFellsLogsForTheOwner() {
        click(host.ownedGuardian(alice), SpawnerKnightGuardian.JOB_CHANGER_ITEM, 3);
        click(host.ownedGuardian(alice), SpawnerKnightGuardian.JOB_CHANGER_ITEM, 4);
        set(3, 64, 0, class_2246.field_10418);
        for (int y = 64; y < 68; y++) set(-3, y, 0, class_2246.field_10431);
        host.server.tick(20);
        for (int y = 64; y < 68; y++) assertTrue(host.world.method_8320(new class_2338(-3, y, 0)).method_26215());
        assertTrue(host.world.method_8320(new class_2338(3, 64, 0)).method_26215());
        List<class_1542> drops = host.world.method_8390(class_1542.class, ALL, e -> true);
        assertEquals(5, drops.size());
        // A squared distance of 0.25 is half a block, the same lift above alice that the farmer's
        // delivery uses.
        assertTrue(drops.stream().allMatch(d -> d.method_5858(alice) == 0.25));
    }

    /**
     * Alice faces +z, so the shot flies to the zombie straight ahead at z 12.5. near stands 7
     * blocks to its side and far 9, so the blast must reach 7 blocks but not 9, and alice, 12
     * blocks back, must stay unharmed.
     */
    @Test
    void sigmaTntBlasterShotExplodesWithPowerFourWhereItHits() {
        class_1588 hit = host.server.spawn(class_1299.field_6051, 0.5, 64, 12.5);
        class_1588 near = host.server.spawn(class_1299.field_6051, 7.5, 64, 12.5), far = host.server.spawn(class_1299.field_6051, 9.5, 64, 12.5);
        host.hold(alice, SpawnerKnightGuardian.SIGMA_TNT_BLASTER_ITEM);
        host.server.useItem(alice);
        List<SigmaTntProjectileEntity> shots = host.world.method_8390(SigmaTntProjectileEntity.class, ALL, e -> true);
        assertEquals(1, shots.size());
        SigmaTntProjectileEntity shot = shots.get(0);
        assertSame(alice, shot.method_24921());
        assertEquals(1.5, shot.method_18798().field_1350, 0.1);
        assertEquals(0, shot.method_18798().field_1352, 0.1);
        assertEquals(1, alice.method_5998(class_1268.field_5808).method_7919());
        // At 1.5 blocks a tick the shot covers the 12 blocks in about 8 ticks, so 12 ticks leave a
        // margin before it must be gone.
        host.server.tick(12);
        assertTrue(shot.method_31481());
        assertSame(alice, hit.method_6065());
        assertTrue(near.method_6032() < 20);
        assertEquals(20, far.method_6032());
        assertEquals(20, alice.method_6032());
    }

    /**
     * The stay order puts the stayer's post where alice stands at x 5.5. Bare clicks then move the
     * roamer one step to Free Roam and the follower two steps to Follow.
     */
    @Test
    void guardiansFollowHoldPostRoamLeashMirrorAndDefendOwner() {
        SpawnerKnightGuardianEntity follower = host.ownedGuardian(alice), stayer = host.ownedGuardian(alice),
                roamer = host.ownedGuardian(alice);
        alice.method_5808(5.5, 64, 0.5, 0, 0);
        host.server.chat(alice, "stay");
        click(roamer, null, 1);
        host.server.chat(alice, "free roam patrol");
        click(follower, null, 2);
        class_243 anchor = roamer.getFreeRoamAnchorPos();
        alice.method_5808(0.5, 64, 20.5, 0, 0);
        host.server.tick(80);
        // These are squared distances: the follower must be within 4 blocks of alice and the
        // stayer within 1 block of its post, while the roamer has moved off its anchor and its
        // navigation check is true.
        assertTrue(follower.method_5858(alice) <= 16);
        assertTrue(stayer.method_5707(new class_243(5.5, 64, 0.5)) <= 1);
        assertTrue(roamer.method_5707(anchor) > 0 && roamer.method_5942().method_23966());
        // Both zombies stand beyond the target goals' 32-block range.
        class_1588 biter = host.server.spawn(class_1299.field_6051, 0.5, 64, 60.5), prey = host.server.spawn(class_1299.field_6051, 0.5, 64, -50.5);
        // After one point of damage and one tick, all three guardians must turn on the owner's
        // attacker, whatever their mode, even though it is 40 blocks from her.
        hurt(alice, biter, 1);
        host.server.tick(1);
        for (SpawnerKnightGuardianEntity g : List.of(follower, stayer, roamer)) assertSame(biter, g.method_5968());
        // Once alice strikes prey, the following and roaming guardians switch to her target, while
        // the stayer keeps biter.
        alice.method_7324(prey);
        host.server.tick(1);
        assertSame(prey, follower.method_5968());
        assertSame(prey, roamer.method_5968());
        assertSame(biter, stayer.method_5968());
        // The roamer is moved 120 blocks along x from its anchor; after 40 ticks it has dropped
        // its target and is less than 110 blocks away, so it has turned back.
        roamer.method_5808(anchor.field_1352 + 120, 64, anchor.field_1350, 0, 0);
        host.server.tick(40);
        assertNull(roamer.method_5968());
        assertTrue(roamer.method_5707(anchor) < 110 * 110);
    }

    /**
     * Sets every player-driven field: a co-owner, attack and protect orders, a post, a limiter,
     * roaming, the lockdown and patrol snapshots and a captain. It then saves and reloads each
     * guardian and compares the full state.
     */
    @Test
    void savedGuardianReloadsEveryPlayerSetting() {
        class_3222 bob = host.join("bob", 1.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(alice), captain = host.ownedGuardian(alice);
        host.server.command(alice, "/subowner bob");
        host.server.command(bob, "/acceptsubowner");
        host.server.spawn(class_1299.field_6051, 0.5, 64, 10.5);
        host.server.spawn(class_1299.field_6077, 4.5, 64, 0.5);
        host.server.chat(alice, "attack:zombie");
        host.server.chat(alice, "protect:villager");
        // The block the poster and the limiter pick, straight ahead of alice's eyes.
        set(0, 65, 3, new class_2248(1f));
        for (class_1792 item : List.of(SpawnerKnightGuardian.POSTER_ITEM, SpawnerKnightGuardian.LIMITER_ITEM)) {
            click(guardian, item, 1);
            host.server.useItem(alice);
        }
        // Lockdown comes while the guardian roams with patrol on, so its snapshot keeps mode 2 and
        // patrol true, as checked below.
        for (String order : List.of("free roam", "free roam patrol", "lockdown")) host.server.chat(alice, order);
        click(captain, SpawnerKnightGuardian.PROMOTER_ITEM, 1);
        // The second patrol snapshot is taken in Stay with a post and a leader, so all its parts are set.
        for (String order : List.of("patrol groups", "stay", "patrol groups", "free roam", "free roam patrol")) {
            host.server.chat(alice, order);
        }
        assertEquals(Set.of(bob.method_5667()), guardian.getSubOwnerUuids());
        assertEquals(captain.method_5667(), guardian.getCaptainUuid());
        // The patrol snapshot holds Stay (1) and the captain; the lockdown snapshot keeps the
        // roaming state from before lockdown.
        assertEquals(List.of(1, captain.method_5667(), 2, true), Arrays.asList(guardian.getPatrolPreviousMode(),
                guardian.getPatrolPreviousCaptainUuid(), guardian.getLockdownPreviousMode(),
                guardian.getLockdownPreviousFreeRoamPatrol()));
        // The guardian goes through NBT and a new entity is built from it, so a field missed in
        // either saving or loading shows up as a mismatch.
        for (SpawnerKnightGuardianEntity saved : List.of(guardian, captain)) {
            SpawnerKnightGuardianEntity loaded = host.server.load(SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY,
                    host.server.save(saved));
            assertNotSame(saved, loaded);
            assertEquals(state(saved), state(loaded));
        }
    }

    private static List<Object> state(SpawnerKnightGuardianEntity g) {
        return Arrays.asList(g.getOwnerUuid(), g.getSubOwnerUuids(), g.getBehaviorMode(), v(g.getGuardPostPos()),
                v(g.getLockdownPostPos()), g.getLimiterBlockPos(), g.isFreeRoamPatrolActive(), v(g.getFreeRoamAnchorPos()),
                g.getAttackTargetTypeId(), g.getProtectTargetTypeId(), g.getProtectTargetEntityUuid(), g.method_58646(),
                g.isGeneral(), g.getCaptainUuid(), g.getPatrolPreviousMode(), v(g.getPatrolPreviousGuardPost()),
                g.getPatrolPreviousCaptainUuid(), g.getLockdownPreviousMode(), v(g.getLockdownPreviousGuardPost()),
                g.getLockdownPreviousFormation(), g.getLockdownPreviousGuardFormation(),
                g.getLockdownPreviousFreeRoamPatrol(), v(g.getLockdownPreviousFreeRoamAnchor()));
    }

    private static String v(class_243 pos) {
        return pos == null ? null : pos.toString();
    }

    /**
     * For 40 ticks, none of the guard, evoker or farmer may target the unclaimed guardian, alice,
     * the class_1604 mob 3 blocks away or the zombie in water. After that, a dry zombie 28 blocks
     * off is taken by the guard alone.
     */
    @Test
    void targetGoalsSkipGuardiansOwnerFriendliesAndMobsInWaterAndNeverArmEvokersOrWorkers() {
        SpawnerKnightGuardianEntity guard = host.ownedGuardian(alice), evoker = host.ownedGuardian(alice),
                farmer = host.ownedGuardian(alice);
        click(evoker, SpawnerKnightGuardian.D_CHANGER_ITEM, 2);
        click(farmer, SpawnerKnightGuardian.JOB_CHANGER_ITEM, 2);
        // An unclaimed guardian is no friend of alice's, yet still never a target.
        host.spawnGuardian(alice);
        class_1299<class_1604> pillagerType = new class_1299<>(class_1604::new, class_1311.field_6294,
                class_4048.method_18385(0.6f, 1.95f));
        host.server.spawn(pillagerType, 3.5, 64, 0.5);
        set(0, 64, 6, class_2246.field_10382);
        set(0, 65, 6, class_2246.field_10382);
        // It spawns inside the two water blocks placed above, which cover it from feet to head.
        host.server.spawn(class_1299.field_6051, 0.5, 64, 6.5);
        // The check runs every tick, so a target picked and then dropped within the 40 ticks still
        // fails the test.
        for (int i = 0; i < 40; i++) {
            host.server.tick(1);
            for (SpawnerKnightGuardianEntity g : List.of(guard, evoker, farmer)) assertNull(g.method_5968());
        }
        // Beyond the owner's 24-block threat search, inside the goals' 32-block range.
        class_1588 dry = host.server.spawn(class_1299.field_6051, 0.5, 64, 28.5);
        host.server.tick(1);
        assertSame(dry, guard.method_5968());
        assertNull(evoker.method_5968());
        assertNull(farmer.method_5968());
    }
}
