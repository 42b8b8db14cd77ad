/*
 * Pins down the guardians' edge rules: chat parser replies, co-owner requests, the limiter
 * boundary, what stopping lockdown restores, and reloading with missing NBT keys. It also covers
 * how targets, heals and protect duties are chosen. Each test starts from a fresh Host. use clicks
 * one item on each listed guardian in turn, and reload saves a guardian, strips chosen keys,
 * discards the original and loads a copy.
 */
package ixtator;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1314;
import net.minecraft.class_1588;
import net.minecraft.class_1632;
import net.minecraft.class_1792;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4048;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import ixtator.entity.SpawnerKnightGuardianEntity;

class GuardianRulesTest {
    private final Host host = new Host();

    /**
     * Prints the exact coordinates, so assertEquals compares the doubles with no margin and shows
     * the numbers on failure; null stays null.
     */
    private static String at(class_243 v) {
        return v == null ? null : v.field_1352 + "," + v.field_1351 + "," + v.field_1350;
    }

    /**
     * Listing a guardian twice clicks it twice, which steps a cycling item two places; the hand is
     * emptied afterwards.
     */
    private void use(class_3222 player, class_1792 item, SpawnerKnightGuardianEntity... guardians) {
        host.hold(player, item);
        for (SpawnerKnightGuardianEntity guardian : guardians) {
            host.server.interact(player, guardian);
        }
        host.hold(player, null);
    }

    private void hurt(class_1309 victim, class_1309 attacker, float amount) {
        victim.method_64397(host.world, host.world.method_48963().method_48812(attacker), amount);
    }

    /**
     * Removing keys before loading mimics data saved without them, and discarding the original
     * leaves only the loaded copy to answer later orders.
     */
    private SpawnerKnightGuardianEntity reload(SpawnerKnightGuardianEntity guardian, String... droppedKeys) {
        class_2487 nbt = host.server.save(guardian);
        for (String key : droppedKeys) {
            nbt.method_10551(key);
        }
        guardian.method_31472();
        return host.server.load(SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY, nbt);
    }

    @Test
    void chatParserRepliesWithUsageAndUnknownIds() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        host.ownedGuardian(owner);
        // Upper-case ids are invalid, and a blank id after the colon gets the usage reply. A bare
        // id is reported in the minecraft namespace and a namespaced one as given, and an unknown
        // rank word gets the no-guardians reply.
        String[][] cases = {
                {"Formation:Triangle", "Usage: Formation:Circle, Formation:Wedge, Formation:Side, Formation:March, or Formation:Normal"},
                {"GuardFormation:Side", "Usage: GuardFormation:Circle, GuardFormation:Wedge, or GuardFormation:Normal"},
                {"attack:", "Usage: Attack:<mob_id> (e.g., Attack:zombie or Attack:minecraft:zombie)"},
                {"Protect:  ", "Usage: Protect:<mob_id> (e.g., Protect:villager or Protect:minecraft:villager)"},
                {"attack:minecraft:Zombie", "Invalid mob id. Example: minecraft:zombie"},
                {"protect:minecraft:Villager", "Invalid mob id. Example: minecraft:villager"},
                // A bare id is put in the minecraft namespace; an invalid one must get the same reply.
                {"Attack:Zombie", "Invalid mob id. Example: minecraft:zombie"},
                {"attack:skeleton", "Unknown mob type: minecraft:skeleton"},
                {"protect:mymod:golem", "Unknown mob type: mymod:golem"},
                {" come to me", "Usage: <rank> come to me (Unranked, Captain, or General)"},
                {"Knight come to me", "No knight guardians found for your account."},
        };
        // Messages are cleared before each chat so the last message is that chat's reply, and
        // assertAll reports every failing case, each labelled with its input.
        Executable[] checks = new Executable[cases.length];
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            checks[i] = () -> {
                owner.messages.clear();
                host.server.chat(owner, c[0]);
                assertEquals(c[1], Host.lastMessage(owner), c[0]);
            };
        }
        assertAll(checks);
    }

    /**
     * Bob co-owns only the first guardian when a second /subowner is sent. That still produces a
     * request, and accepting it adds him to the second guardian while the first keeps him.
     */
    @Test
    void subownerOnPartialCoOwnerSendsRequestThatCoversNewGuardians() {
        class_3222 ann = host.join("Ann", 0.5, 0.5);
        class_3222 bob = host.join("Bob", 3.5, 0.5);
        SpawnerKnightGuardianEntity first = host.ownedGuardian(ann);
        host.server.command(ann, "/subowner Bob");
        host.server.command(bob, "/acceptsubowner");
        SpawnerKnightGuardianEntity second = host.ownedGuardian(ann);

        host.server.command(ann, "/subowner Bob");
        assertEquals("Co-owner request sent to Bob. They must use /acceptsubowner to accept.", Host.lastMessage(ann));
        assertTrue(first.isSubOwner(bob.method_5667()));
        host.server.command(bob, "/acceptsubowner");
        assertTrue(first.isSubOwner(bob.method_5667()));
        assertTrue(second.isSubOwner(bob.method_5667()));
    }

    @Test
    void acceptUsesUpRequestWhenOwnerWentOffline() {
        class_3222 ann = host.join("Ann", 0.5, 0.5);
        class_3222 bob = host.join("Bob", 3.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(ann);
        host.server.command(ann, "/subowner Bob");
        host.server.leave(ann);

        // The first accept reports that the request expired and uses it up, so the second accept
        // finds none and bob never becomes a co-owner.
        host.server.command(bob, "/acceptsubowner");
        assertEquals("That co-owner request expired because the main owner is no longer online.", Host.lastMessage(bob));
        host.server.command(bob, "/acceptsubowner");
        assertEquals("You have no pending co-owner requests.", Host.lastMessage(bob));
        assertFalse(guardian.isSubOwner(bob.method_5667()));
    }

    @Test
    void limiterPutsBackGuardianPastItOnAnyAxisOrOnTheBlock() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(owner);
        use(owner, SpawnerKnightGuardian.LIMITER_ITEM, guardian);
        // Aimed at open air, the limiter sets no block and the guardian still awaits one.
        host.hold(owner, SpawnerKnightGuardian.LIMITER_ITEM);
        host.server.useItem(owner);
        assertNull(guardian.getLimiterBlockPos());
        // This block sits two blocks ahead of the owner, who moves to (2.5, 64, 0.5) and looks 30
        // degrees down to select it.
        host.world.method_8652(new class_2338(2, 64, 2), class_2246.field_10566.method_9564(), 3);
        owner.method_5808(2.5, 64, 0.5, 0, 30);
        host.hold(owner, SpawnerKnightGuardian.LIMITER_ITEM);
        host.server.useItem(owner);
        host.hold(owner, null);
        owner.method_5808(0.5, 64, 0.5, 0, 0);
        assertEquals(new class_2338(2, 64, 2), guardian.getLimiterBlockPos());

        // With the limiter at block (2, 64, 2), a spot past it on any axis is refused, as is the
        // block itself: (3.5, 64, 1.5) is past on x, and (2.5, 64, 2.5) is on the block.
        double[][] past = {{3.5, 64, 1.5}, {1.5, 65, 1.5}, {1.5, 64, 3.5}, {2.5, 64, 2.5}};
        // Equal on some axes and lower on the rest, or lower on all: still allowed.
        double[][] allowed = {{2.5, 64, 1.5}, {1.5, 64, 2.5}, {-1.5, 62, -1.5}};
        for (double[][] group : new double[][][] {past, allowed}) {
            for (double[] p : group) {
                // Each case first ticks the guardian at (0.5, 64, 0.5) so that spot becomes its
                // last allowed one; a refused move sends it back there, and an allowed move leaves
                // it where it was put.
                guardian.method_5808(0.5, 64, 0.5, 0, 0);
                host.server.tick(1);
                guardian.method_5808(p[0], p[1], p[2], 0, 0);
                host.server.tick(1);
                class_243 expected = group == past ? new class_243(0.5, 64, 0.5) : new class_243(p[0], p[1], p[2]);
                assertEquals(at(expected), at(guardian.method_19538()), at(new class_243(p[0], p[1], p[2])));
            }
        }
    }

    @Test
    void stopLockdownRestoresModePostAndFormation() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        SpawnerKnightGuardianEntity staying = host.ownedGuardian(owner);
        // The owner holds nothing, so this bare click puts staying in Stay with its post at (0.5,
        // 64, 0.5); following spawns only after the owner moves to x 3.5 and looks down.
        host.server.interact(owner, staying);
        owner.method_5808(3.5, 64, 0.5, 0, 90);
        SpawnerKnightGuardianEntity following = host.ownedGuardian(owner);
        host.server.chat(owner, "formation:circle");
        use(owner, SpawnerKnightGuardian.POSTER_ITEM, staying, following);
        host.hold(owner, SpawnerKnightGuardian.POSTER_ITEM);
        host.server.useItem(owner);
        host.hold(owner, null);

        host.server.chat(owner, "lockdown");
        host.server.tick(5);
        // The guard formation order given during lockdown must not survive the stop: following
        // returns to Follow with no post, the circle formation and no guard formation.
        host.server.chat(owner, "guardformation:wedge");
        host.server.chat(owner, "stop lockdown");

        assertEquals("Lockdown stopped: 2 guardians restored to their previous orders.", Host.lastMessage(owner));
        assertEquals(1, staying.getBehaviorMode());
        assertEquals("0.5,64.0,0.5", at(staying.getGuardPostPos()));
        assertEquals(0, following.getBehaviorMode());
        assertNull(following.getGuardPostPos());
        assertEquals(SpawnerKnightGuardianEntity.FORMATION_CIRCLE, following.getFormationMode());
        assertFalse(following.isGuardFormationActive());
    }

    @Test
    void reloadedLockdownSnapshotWithoutFormationKeepsCurrentFormation() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(owner);
        host.server.chat(owner, "formation:circle");
        use(owner, SpawnerKnightGuardian.POSTER_ITEM, guardian);
        owner.method_36457(90);
        host.hold(owner, SpawnerKnightGuardian.POSTER_ITEM);
        host.server.useItem(owner);
        host.hold(owner, null);
        host.server.chat(owner, "lockdown");

        // With both formation snapshot keys stripped, stopping lockdown restores the mode and post
        // but keeps the wedge set during lockdown, unlike the test above.
        SpawnerKnightGuardianEntity loaded = reload(guardian,
                "GuardianLockdownPrevFormation", "GuardianLockdownPrevGuardFormation");
        host.server.chat(owner, "guardformation:wedge");
        host.server.chat(owner, "stop lockdown");

        assertEquals(0, loaded.getBehaviorMode());
        assertNull(loaded.getGuardPostPos());
        assertEquals(SpawnerKnightGuardianEntity.FORMATION_WEDGE, loaded.getFormationMode());
        assertTrue(loaded.isGuardFormationActive());
    }

    @Test
    void reloadWithPartialPostOrNoCoOwnerCountRestoresNeither() {
        class_3222 ann = host.join("Ann", 0.5, 0.5);
        class_3222 bob = host.join("Bob", 3.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(ann);
        host.server.command(ann, "/subowner Bob");
        host.server.command(bob, "/acceptsubowner");
        host.server.interact(ann, guardian);

        // Losing one post coordinate drops the whole post, and losing the co-owner count drops
        // every co-owner, while the owner and Stay mode still load.
        SpawnerKnightGuardianEntity loaded = reload(guardian, "GuardianGuardPostZ", "GuardianSubOwnerCount");

        assertEquals(ann.method_5667(), loaded.getOwnerUuid());
        assertEquals(1, loaded.getBehaviorMode());
        assertFalse(loaded.hasGuardPost());
        assertTrue(loaded.getSubOwnerUuids().isEmpty());
    }

    @Test
    void ownersAttackerIsChosenBeforeNearerHostile() {
        // The guardian stands more than 32 blocks from both zombies, beyond its own target goal,
        // so only the owner-defence rule can choose.
        class_3222 owner = host.join("Ann", -20.5, 0.5);
        // The guardian is created while the owner stands at x -20.5, which puts the nearer zombie
        // at 14.5 about 35 blocks from it, yet only 14 blocks from the moved owner.
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(owner);
        owner.method_5808(0.5, 64, 0.5, 0, 0);
        class_1588 attacker = host.server.spawn(class_1299.field_6051, 40.5, 64, 0.5);
        host.server.spawn(class_1299.field_6051, 14.5, 64, 0.5);
        hurt(owner, attacker, 1);

        host.server.tick(1);

        assertSame(attacker, guardian.method_5968());
    }

    @Test
    void evokerHealsGeneralBeforeNearerMoreHurtCaptain() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        SpawnerKnightGuardianEntity evoker = host.ownedGuardian(owner);
        // Two changer clicks give the Evoker role; the captain gets one promotion and the general
        // gets two.
        use(owner, SpawnerKnightGuardian.D_CHANGER_ITEM, evoker, evoker);
        owner.method_5808(2.5, 64, 0.5, 0, 0);
        SpawnerKnightGuardianEntity captain = host.ownedGuardian(owner);
        owner.method_5808(4.5, 64, 0.5, 0, 0);
        SpawnerKnightGuardianEntity general = host.ownedGuardian(owner);
        use(owner, SpawnerKnightGuardian.PROMOTER_ITEM, captain, general, general);
        owner.method_5808(2.5, 64, 2.5, 0, 0);
        assertEquals(SpawnerKnightGuardianEntity.ROLE_EVOKER, evoker.getRoleMode());
        assertTrue(captain.method_58646() && general.isGeneral());
        // The zombie only supplies the damage source and is discarded before the tick, so no fight
        // interferes with the heal.
        class_1588 zombie = host.server.spawn(class_1299.field_6051, 20.5, 64, 20.5);
        hurt(general, zombie, 4);
        hurt(captain, zombie, 30);
        zombie.method_31472();

        // After one tick, the general, down 4, is back at 40, while the captain, down 30 and 2
        // blocks from the evoker against the general's 4, stays at 10, so the general is healed
        // first.
        host.server.tick(1);

        assertEquals(40.0f, general.method_6032());
        assertEquals(10.0f, captain.method_6032());
    }

    @Test
    void protectCoversTwoNearestTargetsWithTwoGuardiansEach() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        for (int i = 0; i < 5; i++) {
            host.ownedGuardian(owner);
        }
        // From the owner at (0.5, 0.5), the villagers lie about 7.1, 11.3 and 6.7 blocks away.
        // near and nearest are therefore the two chosen, four guardians guard them two each, and
        // the fifth gets nothing.
        class_1314 near = host.server.spawn(class_1299.field_6077, 5.5, 64, 5.5);
        host.server.spawn(class_1299.field_6077, 8.5, 64, 8.5);
        class_1314 nearest = host.server.spawn(class_1299.field_6077, -5.5, 64, 3.5);

        host.server.chat(owner, "protect:villager");

        assertEquals("Protect order: assigned 4 guardians to guard 2 nearby minecraft:villager.", Host.lastMessage(owner));
        assertEquals(4, host.guardians().stream().filter(SpawnerKnightGuardianEntity::hasProtectTargetType).count());
        var guarded = host.guardians().stream().map(SpawnerKnightGuardianEntity::getProtectTargetEntityUuid)
                .filter(u -> u != null).collect(Collectors.toSet());
        assertEquals(Set.of(near.method_5667(), nearest.method_5667()), guarded);
    }

    @Test
    void formationRefusesAttackersPastItsLimit() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        for (int i = 0; i < 5; i++) {
            host.ownedGuardian(owner);
        }
        class_1588 zombie = host.server.spawn(class_1299.field_6051, 0.5, 64, 10.5);
        // spread is 0 or 1, taken from the zombie's UUID hash, and is added to each formation's
        // base limit: circle allows 2 plus spread, march 1 plus spread.
        int spread = Math.abs(zombie.method_5667().hashCode()) % 2;

        host.server.chat(owner, "formation:circle");
        host.server.chat(owner, "attack:zombie");
        assertEquals(2 + spread, attackers(zombie));

        // Stopping the attack releases the earlier attackers so the march limit is counted fresh;
        // five ticks later, no extra guardian has joined.
        host.server.chat(owner, "stop attack");
        host.server.chat(owner, "formation:march");
        host.server.chat(owner, "attack:zombie");
        assertEquals(1 + spread, attackers(zombie));
        host.server.tick(5);
        assertEquals(1 + spread, attackers(zombie));
    }

    /**
     * Counts, by identity, the guardians whose current target is threat.
     */
    private long attackers(class_1309 threat) {
        return host.guardians().stream().filter(g -> g.method_5968() == threat).count();
    }

    @Test
    void setTargetAndCanTargetRefuseProtectedEntities() {
        class_3222 owner = host.join("Ann", 0.5, 0.5);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(owner);
        SpawnerKnightGuardianEntity unowned = host.spawnGuardian(owner);
        // Creative, so only the owner rule (not the protected-player rule) can refuse the owner.
        owner.setGameMode(true, false);
        // A type registered only for this test, with the default attributes a living entity needs
        // before it can be created.
        class_2960 id = class_2960.method_60655("guardianrulestest", "vindicator");
        class_1299<class_1632> vindicatorType = FabricEntityTypeBuilder.create(class_1311.field_6294, class_1632::new)
                .dimensions(class_4048.method_18385(0.6f, 1.95f)).build(class_5321.method_29179(class_7924.field_41266, id));
        FabricDefaultAttributeRegistry.register(vindicatorType, new class_5132.class_5133().method_26868(class_5134.field_23716, 24.0));
        class_1632 vindicator = host.server.spawn(vindicatorType, 3.5, 64, 3.5);
        class_1588 zombie = host.server.spawn(class_1299.field_6051, 5.5, 64, 5.5);
        class_1588 swimmer = host.server.spawn(class_1299.field_6051, 8.5, 64, 8.5);
        // The water goes in after the swimmer spawns and covers it from feet to head.
        host.world.method_8652(new class_2338(8, 64, 8), class_2246.field_10382.method_9564(), 3);
        host.world.method_8652(new class_2338(8, 65, 8), class_2246.field_10382.method_9564(), 3);

        // setTarget must leave the target empty for the owner, an unclaimed guardian and the
        // vindicator, yet take the zombie; canTarget refuses the zombie in water and accepts the
        // dry one.
        for (class_1309 refused : new class_1309[] {owner, unowned, vindicator}) {
            guardian.method_5980(refused);
            assertNull(guardian.method_5968(), refused.getClass().getSimpleName());
        }
        guardian.method_5980(zombie);
        assertSame(zombie, guardian.method_5968());
        assertFalse(guardian.method_18395(swimmer));
        assertTrue(guardian.method_18395(zombie));
    }
}
