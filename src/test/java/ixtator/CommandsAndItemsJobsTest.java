/*
 * Drives chat orders, held items and ticks against owned guardians, then checks both the reply
 * text and where the guardians end up. It covers callback and rank rallies, lockdown at a poster
 * post, formations, patrol groups, the spawn egg, bare-hand claiming, promotion with squads, and
 * the limiter. Each test builds its own Host and players, and click empties the hand after every
 * use so that a later useItem or click starts bare.
 */
package ixtator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import ixtator.entity.SpawnerKnightGuardianEntity;

class CommandsAndItemsJobsTest {
    private final Host host = new Host();

    private void click(class_3222 player, SpawnerKnightGuardianEntity guardian, class_1792 item) {
        host.hold(player, item);
        host.server.interact(player, guardian);
        host.hold(player, null);
    }

    private static double dist(class_1297 a, class_1297 b) {
        return Math.sqrt(a.method_5858(b));
    }

    private static void assertAt(double x, double y, double z, class_243 pos) {
        assertWithin(0, x, y, z, pos);
    }

    // Stay mode stops walking once within one block of its post.
    private static void assertWithin(double blocks, double x, double y, double z, class_243 pos) {
        // The 1e-6 slack lets an exact landing pass despite rounding in the square root.
        double off = Math.sqrt(pos.method_1025(new class_243(x, y, z)));
        assertTrue(off <= blocks + 1e-6, "off by " + off);
    }

    /**
     * Of three owned guardians, the worker gets Military with one job-changer click. Two bare
     * clicks then put both worker and idle in Free Roam before each is moved about 200 blocks
     * away, while the third stays near the owner.
     */
    @Test
    void callbackAndRankRallyBringFarGuardiansBack() {
        class_3222 owner = host.join("Ral", 0.5, 0.5);
        host.ownedGuardian(owner);
        SpawnerKnightGuardianEntity worker = host.ownedGuardian(owner);
        SpawnerKnightGuardianEntity idle = host.ownedGuardian(owner);
        click(owner, worker, SpawnerKnightGuardian.JOB_CHANGER_ITEM);
        assertEquals("Guardian Job: Military", Host.lastMessage(owner));
        // Free Roam: only a rally (not Follow) brings them home; the world carries them far off.
        for (SpawnerKnightGuardianEntity g : List.of(worker, idle)) {
            click(owner, g, null);
            click(owner, g, null);
        }
        worker.method_5808(200.5, 64, 0.5, 0, 0);
        idle.method_5808(-199.5, 64, 0.5, 0, 0);

        // Callback counts and recalls only the guardian that has a job, so idle must still be more
        // than 100 blocks away.
        host.server.chat(owner, "callback");
        assertEquals("Callback sent: 1 working guardians are returning to you.", Host.lastMessage(owner));
        assertTrue(cameBack(worker, owner));
        assertTrue(dist(idle, owner) > 100, "idle at " + dist(idle, owner));

        // The rank rally counts all three unranked guardians, the nearby one included, and reaches
        // idle from 200 blocks away.
        host.server.chat(owner, "Unranked come to me");
        assertEquals("Rally order sent: 3 unranked guardians will regroup around you from anywhere.", Host.lastMessage(owner));
        assertTrue(cameBack(idle, owner));
    }

    // A rally ends once the guardian is within 20 blocks of its owner, or after 1200 ticks.
    private boolean cameBack(SpawnerKnightGuardianEntity g, class_3222 owner) {
        // The loop stops as soon as the rally flag clears, so a quick return costs only a few
        // ticks.
        for (int t = 0; t < 1200 && g.isRallyingToOwner(); t++) {
            host.server.tick(1);
        }
        return dist(g, owner) <= 20;
    }

    @Test
    void lockdownSendsGuardiansToPosterPostAndStopRestoresOrders() {
        class_3222 owner = host.join("Lock", 0.5, 0.5);
        SpawnerKnightGuardianEntity g = host.ownedGuardian(owner);
        // The stay order first gives the guardian a guard post at the owner's spot, which lockdown
        // later replaces and stop restores.
        host.server.chat(owner, "stay");
        click(owner, g, SpawnerKnightGuardian.POSTER_ITEM);
        assertEquals("Select lockdown post", Host.lastMessage(owner));
        host.hold(owner, SpawnerKnightGuardian.POSTER_ITEM);
        // Aimed at open air, the poster sets no post and the guardian still awaits one.
        host.server.useItem(owner);
        assertNull(g.getLockdownPostPos());
        // Pitch 90 looks straight down, so the post lands on the block under the owner: x and z
        // centred at 6.5, and the block's own height of 63.
        owner.method_5808(6.5, 64, 6.5, 0, 90);
        host.server.useItem(owner);
        assertEquals("Lockdown post set.", Host.lastMessage(owner));
        assertAt(6.5, 63, 6.5, g.getLockdownPostPos());

        host.server.chat(owner, "lockdown");
        assertEquals("Lockdown activated: 1 guardians moving to assigned posts.", Host.lastMessage(owner));
        host.server.tick(60);
        // Lockdown puts the guardian in Stay, and 60 ticks are enough for it to get within a block
        // of the post.
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, g.getBehaviorMode());
        assertWithin(1, 6.5, 63, 6.5, g.method_19538());

        host.server.chat(owner, "stop lockdown");
        assertEquals("Lockdown stopped: 1 guardians restored to their previous orders.", Host.lastMessage(owner));
        // Stopping restores the post at (0.5, 64, 0.5) that the stay order gave, and the guardian
        // walks back to within a block of it.
        host.server.tick(60);
        assertAt(0.5, 64, 0.5, g.getGuardPostPos());
        assertWithin(1, 0.5, 64, 0.5, g.method_19538());
    }

    @Test
    void formationsPlaceFollowersAroundOwnerAndGuardFormationAroundLeader() {
        class_3222 owner = host.join("Form", 0.5, 0.5);
        SpawnerKnightGuardianEntity follower = host.ownedGuardian(owner);
        SpawnerKnightGuardianEntity leader = host.ownedGuardian(owner);
        // One bare click puts the future leader in Stay, and the wedge order then skips it, so
        // only the Follow guardian gets a formation.
        click(owner, leader, null);
        host.server.chat(owner, "formation:wedge");
        assertEquals("Guardian Formation: Wedge", Host.lastMessage(owner));
        assertEquals(SpawnerKnightGuardianEntity.FORMATION_WEDGE, follower.getFormationMode());
        assertEquals(SpawnerKnightGuardianEntity.FORMATION_NONE, leader.getFormationMode());

        // The formation id is read regardless of case. Circle keeps the follower about 5 blocks
        // from the owner after she has moved 20 blocks and 100 ticks have passed.
        host.server.chat(owner, "Formation:Circle");
        owner.method_5808(20.5, 64, 0.5, 0, 0);
        host.server.tick(100);
        assertEquals(5.0, dist(follower, owner), 1.0);

        // After the promotion, the guard formation applies to the follower but not the leader, and
        // the circle forms about 5 blocks around the leader.
        click(owner, leader, SpawnerKnightGuardian.PROMOTER_ITEM);
        host.server.chat(owner, "guardformation:circle");
        assertEquals("Guardian Guard Formation: Circle", Host.lastMessage(owner));
        assertTrue(follower.isGuardFormationActive());
        assertFalse(leader.isGuardFormationActive());
        host.server.tick(100);
        assertEquals(5.0, dist(follower, leader), 1.0);
    }

    @Test
    void patrolGroupsSendLeadersRoamingWithUnrankedInTowAndStopRestores() {
        class_3222 owner = host.join("Pat", 0.5, 0.5);
        SpawnerKnightGuardianEntity captain = host.ownedGuardian(owner);
        SpawnerKnightGuardianEntity unranked = host.ownedGuardian(owner);
        click(owner, captain, SpawnerKnightGuardian.PROMOTER_ITEM);
        // A bare click puts unranked in Stay where it spawned, which stopping patrol groups later
        // restores.
        click(owner, unranked, null);

        host.server.chat(owner, "patrol groups");
        assertEquals("Patrol Groups activated: 1 leaders set to Free Roam, 1 unranked guardians assigned to patrol leaders.",
                Host.lastMessage(owner));
        assertEquals(SpawnerKnightGuardianEntity.MODE_FREE_ROAM, captain.getBehaviorMode());
        assertEquals(SpawnerKnightGuardianEntity.MODE_FOLLOW, unranked.getBehaviorMode());
        assertEquals(captain.method_5667(), unranked.getCaptainUuid());
        // Within 100 ticks, unranked must keep within 8 blocks of its roaming leader.
        host.server.tick(100);
        assertTrue(dist(unranked, captain) < 8, "unranked at " + dist(unranked, captain));

        host.server.chat(owner, "stop patrol groups");
        // Stopping counts both guardians and puts each back: the leader in Follow, and unranked in
        // Stay with no captain and its old post.
        assertEquals("Patrol Groups stopped: 2 guardians restored to their previous assignments.", Host.lastMessage(owner));
        assertEquals(SpawnerKnightGuardianEntity.MODE_FOLLOW, captain.getBehaviorMode());
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, unranked.getBehaviorMode());
        assertNull(unranked.getCaptainUuid());
        host.server.tick(100);
        assertWithin(1, 0.5, 64, 0.5, unranked.method_19538());
    }

    @Test
    void spawnEggPutsAnUnownedGuardianOnTheGround() {
        // Looking straight down from (3.5, -4.5), the player places the guardian at exactly its
        // own x and z, standing at 64 with no owner; 20 ticks later it is alive and still the only
        // guardian.
        class_3222 player = host.join("Egg", 3.5, -4.5);
        host.hold(player, SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY_SPAWN_EGG);
        player.method_36457(90);
        host.server.useItem(player);

        List<SpawnerKnightGuardianEntity> guardians = host.guardians();
        assertEquals(1, guardians.size());
        SpawnerKnightGuardianEntity g = guardians.get(0);
        assertAt(3.5, 64, -4.5, g.method_19538());
        assertNull(g.getOwnerUuid());
        host.server.tick(20);
        assertTrue(g.method_5805());
        assertEquals(List.of(g), host.guardians());
    }

    @Test
    void bareHandClaimsThenCyclesModesAndCoOwnerIsToldWhyNot() {
        class_3222 owner = host.join("Own", 0.5, 0.5);
        class_3222 friend = host.join("Pal", 2.5, 0.5);
        // For an unclaimed guardian, the first bare click claims it, and each later bare click
        // steps through Stay, Free Roam and Follow.
        SpawnerKnightGuardianEntity g = host.spawnGuardian(owner);
        click(owner, g, null);
        assertEquals(owner.method_5667(), g.getOwnerUuid());
        assertEquals("You are now the owner of this Spawner Knight Guardian!", Host.lastMessage(owner));
        for (String mode : List.of("Stay", "Free Roam", "Follow")) {
            click(owner, g, null);
            assertEquals("Guardian Mode: " + mode, Host.lastMessage(owner));
        }

        host.server.command(owner, "/subowner Pal");
        host.server.command(friend, "/acceptsubowner");
        // A co-owner's bare click on a Follow guardian only earns a message. Once the owner sets
        // Stay, the co-owner's click is refused, and neither the mode nor the owner changes.
        click(friend, g, null);
        assertEquals("This guardian is already in Follow mode and recognizes you as a co-owner.", Host.lastMessage(friend));
        click(owner, g, null);
        click(friend, g, null);
        assertEquals("This guardian will only follow co-owners while in Follow mode.", Host.lastMessage(friend));
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, g.getBehaviorMode());
        assertEquals(owner.method_5667(), g.getOwnerUuid());
    }

    @Test
    void promoterRanksUpAndLeadersRaiseSquadsThatTurnOnTheirAttacker() {
        class_3222 owner = host.join("Rank", 0.5, 0.5);
        SpawnerKnightGuardianEntity leader = host.ownedGuardian(owner);
        // One promotion makes a captain wearing its own helmet item; a second makes it a General,
        // clears the captain flag and swaps the helmet.
        click(owner, leader, SpawnerKnightGuardian.PROMOTER_ITEM);
        assertTrue(leader.method_58646());
        assertSame(class_1802.field_8539, leader.method_6118(class_1304.field_6169).method_7909());

        // Counted 1, 401, 402 and 2402 ticks after promotion: one member joins at once, a second
        // only between ticks 401 and 402, and there are five by the end.
        host.server.tick(1);
        assertEquals(1, squadOf(leader).size());
        host.server.tick(400);
        assertEquals(1, squadOf(leader).size());
        host.server.tick(1);
        assertEquals(2, squadOf(leader).size());
        host.server.tick(2000);
        assertEquals(5, squadOf(leader).size());

        click(owner, leader, SpawnerKnightGuardian.PROMOTER_ITEM);
        assertEquals("This guardian has been promoted to General!", Host.lastMessage(owner));
        assertTrue(leader.isGeneral());
        assertFalse(leader.method_58646());
        assertSame(class_1802.field_8586, leader.method_6118(class_1304.field_6169).method_7909());

        // Beyond every guardian's target range, so only the leader's call can turn them on it.
        class_1588 zombie = host.server.spawn(class_1299.field_6051, 40.5, 64, 0.5);
        // The zombie is 40 blocks away; hurting the leader turns every squad member on it without
        // a tick in between.
        leader.method_64397(host.world, host.world.method_48963().method_48812(zombie), 2.0f);
        for (SpawnerKnightGuardianEntity minion : squadOf(leader)) {
            assertSame(zombie, minion.method_5968());
        }
    }

    /**
     * A squad member names the leader as its captain and shares the leader's owner.
     */
    private List<SpawnerKnightGuardianEntity> squadOf(SpawnerKnightGuardianEntity leader) {
        return host.guardians().stream().filter(g -> leader.method_5667().equals(g.getCaptainUuid())
                && leader.getOwnerUuid().equals(g.getOwnerUuid())).toList();
    }

    @Test
    void limiterPutsAPushedGuardianBackOnItsLastAllowedBlock() {
        class_3222 owner = host.join("Lim", 3.5, 3.5);
        // A block at head height ahead, so the ground the guardian stands on is not past it.
        host.world.method_8652(new class_2338(3, 65, 6), class_2246.field_10566.method_9564(), 3);
        SpawnerKnightGuardianEntity g = host.ownedGuardian(owner);
        click(owner, g, null);
        click(owner, g, SpawnerKnightGuardian.LIMITER_ITEM);
        assertEquals("Select limiter block", Host.lastMessage(owner));
        host.hold(owner, SpawnerKnightGuardian.LIMITER_ITEM);
        host.server.useItem(owner);
        assertEquals("Limiter block set.", Host.lastMessage(owner));
        assertEquals(new class_2338(3, 65, 6), g.getLimiterBlockPos());

        // A push of 3 toward -x brings the guardian to x 0.5, below the block on every axis, so
        // the move stands.
        g.method_18800(-3, 0, 0);
        host.server.tick(1);
        assertAt(0.5, 64, 3.5, g.method_19538());
        // A push of 6 along z takes it to 9.5, past the block's z of 6, so it is put back on (0.5,
        // 64, 3.5), its last allowed spot.
        g.method_18800(0, 0, 6);
        host.server.tick(1);
        assertAt(0.5, 64, 3.5, g.method_19538());
    }
}
