/*
 * Drives the guardian mod end to end through Host. Each test joins players at chosen x and z,
 * spawns guardians from the spawn egg (claimed with a bare-hand click where ownership matters),
 * then sends chat orders and slash commands and ticks the server. Results are read back from the
 * entity's getters and from Host.lastMessage. That method returns only the newest message a player
 * got, so each check has to come right after the call that caused it, before anything else
 * messages that player. Each test builds its own Host rather than sharing one.
 */
package ixtator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.StandInClient;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_934;

import ixtator.entity.SpawnerKnightGuardianEntity;

class StartAndOrdersJobsTest {
    /**
     * Namespace for every mod identifier built below with class_2960.method_60655, paired with a
     * path such as "ixtator" or "textures/entity/ixtator.png".
     */
    private static final String MOD = SpawnerKnightGuardian.MOD_ID;

    /**
     * Compares each coordinate on its own within 1e-9, so block-centre values such as 24.5 can be
     * pinned without depending on how class_243 defines equality.
     */
    private static void assertAt(double x, double y, double z, class_243 pos) {
        assertEquals(x, pos.field_1352, 1e-9);
        assertEquals(y, pos.field_1351, 1e-9);
        assertEquals(z, pos.field_1350, 1e-9);
    }

    @Test
    void modStartRegistersTypesItemsAttributesTabsCommandsAndChat() {
        Host host = new Host();
        // The lookups must give back the very objects held in the mod's static fields, hence
        // assertSame; orElseThrow turns a missing id into an exception rather than a null
        // comparison.
        assertSame(SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY,
                class_7923.field_41177.method_17966(class_2960.method_60655(MOD, "ixtator")).orElseThrow());
        assertSame(SpawnerKnightGuardian.SIGMA_TNT_PROJECTILE,
                class_7923.field_41177.method_17966(class_2960.method_60655(MOD, "sigma_tnt_projectile")).orElseThrow());
        // Items are only checked for presence; passing the id as the message names the missing one
        // when the assertion fails.
        for (String item : List.of("ixtator_spawn_egg", "promoter", "poster", "limiter", "sigma_tnt_blaster", "d_changer", "job_changer")) {
            assertTrue(class_7923.field_41178.method_17966(class_2960.method_60655(MOD, item)).isPresent(), item);
        }

        class_3222 alex = host.join("Alex", 0, 0);
        // Built through ownedGuardian, so it has also been claimed; both reads must give 40,
        // showing the values set up at start-up reach a spawned guardian.
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(alex);
        assertEquals(40.0f, guardian.method_6063());
        assertEquals(40.0f, guardian.method_6032());

        StandInClient client = new StandInClient();
        // List equality is ordered, so the first tab must hold the spawn egg alone and the second
        // the six tools in exactly the listed order.
        assertEquals(List.of(SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY_SPAWN_EGG), client.buildTab(class_7706.field_40205));
        assertEquals(List.of(SpawnerKnightGuardian.PROMOTER_ITEM, SpawnerKnightGuardian.POSTER_ITEM, SpawnerKnightGuardian.LIMITER_ITEM,
                SpawnerKnightGuardian.SIGMA_TNT_BLASTER_ITEM, SpawnerKnightGuardian.D_CHANGER_ITEM, SpawnerKnightGuardian.JOB_CHANGER_ITEM),
                client.buildTab(class_7706.field_41060));

        // Only registration is tested here: each command must add exactly one message that does
        // not begin with "Unknown", the start of the stub dispatcher's error when no root matches;
        // "/subowner Nobody" and "/acceptsubowner" still pass with their own error replies
        // (offline player, no pending request).
        for (String command : List.of("/listTcommands", "/subowner Nobody", "/acceptsubowner")) {
            int told = alex.messages.size();
            host.server.command(alex, command);
            assertEquals(told + 1, alex.messages.size(), command);
            assertFalse(Host.lastMessage(alex).startsWith("Unknown"), command);
        }
        // A plain chat word with no slash is answered with the new mode, showing the chat handling
        // is hooked up too.
        host.server.chat(alex, "follow");
        assertEquals("Guardian Mode: Follow", Host.lastMessage(alex));
    }

    @Test
    void clientRendersGuardianWithModTextureShadowAndScale() {
        Host host = new Host();
        // Left unclaimed, since rendering needs only a spawned guardian.
        SpawnerKnightGuardianEntity guardian = host.spawnGuardian(host.join("Alex", 0, 0));

        StandInClient.Rendered rendered = new StandInClient().render(guardian);

        assertEquals(class_2960.method_60655(MOD, "textures/entity/ixtator.png"), rendered.texture());
        assertEquals(0.5f, rendered.shadowRadius());
        // The expected scale is the illager scale times 1.1 on every axis; the float product is
        // compared within 1e-6.
        float scale = class_934.ILLAGER_SCALE * 1.1f;
        assertEquals(scale, rendered.matrices().scaleX, 1e-6);
        assertEquals(scale, rendered.matrices().scaleY, 1e-6);
        assertEquals(scale, rendered.matrices().scaleZ, 1e-6);
    }

    @Test
    void listTcommandsSendsTheCommandList() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", 0, 0);

        // Checks the value the command returned, not only its reply.
        assertEquals(1, host.server.command(alex, "/listTcommands"));

        String list = Host.lastMessage(alex);
        // Only the start and end of the list are pinned, so entries in between can change without
        // failing this test.
        assertTrue(list.startsWith("Guardian Commands: Follow, Stay, Free Roam, Free Roam Patrol, Callback, Attack:<mob_id>"), list);
        assertTrue(list.endsWith("/subowner <player>, /acceptsubowner"), list);
    }

    @Test
    void subownerRequestAcceptAndRemove() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", 0, 0);
        class_3222 bo = host.join("Bo", 3, 0);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(alex);

        // A request alone changes nothing: Bo becomes a co-owner only after accepting.
        host.server.command(alex, "/subowner Bo");
        assertEquals("Co-owner request sent to Bo. They must use /acceptsubowner to accept.", Host.lastMessage(alex));
        assertEquals("Alex wants to make you a co-owner of their guardians. Type /acceptsubowner to accept.", Host.lastMessage(bo));
        assertFalse(guardian.isSubOwner(bo.method_5667()));

        host.server.command(bo, "/acceptsubowner");
        assertTrue(guardian.isSubOwner(bo.method_5667()));
        assertEquals("Bo accepted your co-owner request.", Host.lastMessage(alex));
        assertEquals("You are now a co-owner of Alex's guardians.", Host.lastMessage(bo));
        // Once accepted, a co-owner's chat order reaches the owner's guardian.
        host.server.chat(bo, "stay");
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, guardian.getBehaviorMode());
        // A co-owner has no guardians of their own to share.
        host.join("Cy", 6, 0);
        host.server.command(bo, "/subowner Cy");
        assertEquals("You do not currently own any guardians.", Host.lastMessage(bo));

        // A second /subowner for a player who is already a co-owner removes them instead of asking
        // again, and both sides are told.
        host.server.command(alex, "/subowner Bo");
        assertFalse(guardian.isSubOwner(bo.method_5667()));
        assertEquals("Bo was removed as a co-owner of your guardians.", Host.lastMessage(alex));
        assertEquals("You were removed as a co-owner of Alex's guardians.", Host.lastMessage(bo));
    }

    @Test
    void subownerErrorReplies() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", 0, 0);
        class_3222 bo = host.join("Bo", 3, 0);

        // The error cases come in turn: an offline name, the owner's own name, a valid player
        // while Alex owns no guardian (none was spawned in this test), and an accept with no
        // request pending.
        host.server.command(alex, "/subowner Ghost");
        assertEquals("That player must be online to be set as a guardian co-owner.", Host.lastMessage(alex));
        host.server.command(alex, "/subowner Alex");
        assertEquals("You are already the main owner of your guardians.", Host.lastMessage(alex));
        host.server.command(alex, "/subowner Bo");
        assertEquals("You do not currently own any guardians.", Host.lastMessage(alex));
        host.server.command(bo, "/acceptsubowner");
        assertEquals("You have no pending co-owner requests.", Host.lastMessage(bo));
    }

    @Test
    void modeOrdersSetNearbyGuardiansAndTheyActOnThem() {
        Host host = new Host();
        // The first guardian stays near (-30, -30), while every later order is given from (24,
        // 24), about sqrt(54² + 54²) ≈ 76.4 blocks away.
        class_3222 alex = host.join("Alex", -30, -30);
        SpawnerKnightGuardianEntity far = host.ownedGuardian(alex);
        host.server.chat(alex, "stay");
        alex.method_5808(24, 64, 24, 0, 0);
        SpawnerKnightGuardianEntity near = host.ownedGuardian(alex);

        host.server.chat(alex, "free roam");
        assertEquals(SpawnerKnightGuardianEntity.MODE_FREE_ROAM, near.getBehaviorMode());
        host.server.chat(alex, "free roam patrol");
        // Only the near guardian is within range, hence "1 guardians".
        assertEquals("Free Roam Patrol activated: 1 guardians now patrol within 100 blocks of their assigned spot.", Host.lastMessage(alex));
        assertTrue(near.isFreeRoamPatrolActive());
        // The anchor is the centre of the block at Alex's spot: 24 plus 0.5 on x and z.
        assertAt(24.5, 64, 24.5, near.getFreeRoamAnchorPos());
        class_243 anchor = near.getFreeRoamAnchorPos();
        double farthest = 0;
        // Roam points lie within 8 blocks of the anchor on each axis, so it never gets past 8 * sqrt(2).
        for (int i = 0; i < 600; i++) {
            host.server.tick(1);
            farthest = Math.max(farthest, near.method_5707(anchor));
        }
        // farthest holds squared distances, so 128 is (8 * sqrt(2))² = 8² + 8², and more than 1
        // means that at some tick it was over a block away from the anchor.
        assertTrue(farthest > 1 && farthest <= 128, "wanders around its anchor: " + farthest);

        host.server.chat(alex, "stay");
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, near.getBehaviorMode());
        assertAt(24.5, 64, 24.5, near.getGuardPostPos());
        assertFalse(near.isFreeRoamPatrolActive());
        // This puts it about 7.1 blocks from its post (dx 5.5, dz -4.5); within 40 ticks it must
        // be back within 1 block, as the squared distance is compared with 1.0.
        near.method_5808(30, 64, 20, 0, 0);
        host.server.tick(40);
        assertTrue(near.method_5707(near.getGuardPostPos()) <= 1.0, "back at its post");

        // The order is given while Alex still stands at (24, 24), inside the order range; only
        // then does Alex move about 29.5 blocks away, and the guardian must walk to within 4
        // blocks (squared 16) on its own.
        host.server.chat(alex, "follow");
        assertEquals(SpawnerKnightGuardianEntity.MODE_FOLLOW, near.getBehaviorMode());
        assertNull(near.getGuardPostPos());
        alex.method_5808(-5, 64, 25, 0, 0);
        host.server.tick(100);
        assertTrue(near.method_5858(alex) <= 16.0, "walked to its owner");

        // Over 48 blocks from every order above, so it still holds its first post.
        assertEquals(SpawnerKnightGuardianEntity.MODE_STAY, far.getBehaviorMode());
        // Both the stored post and the actual position are still the centre of (-30, -30), so the
        // far guardian never moved.
        assertAt(-29.5, 64, -29.5, far.getGuardPostPos());
        assertAt(-29.5, 64, -29.5, far.method_19538());
    }

    @Test
    void noWaterSetsPenaltiesAndMovesGuardianOutOfWater() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", 0, 0);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(alex);
        // Fills the 3 by 3 blocks at y 64 around the origin with water, putting the guardian in
        // the middle of the pool.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                host.world.method_8652(new class_2338(x, 64, z), class_2246.field_10382.method_9564(), 3);
            }
        }

        host.server.chat(alex, "no water");
        assertEquals("Guardians will now avoid and refuse to enter water.", Host.lastMessage(alex));
        assertEquals(32.0f, guardian.method_5944(class_7.field_18));
        assertEquals(24.0f, guardian.method_5944(class_7.field_4));
        host.server.tick(1);
        assertFalse(guardian.method_5799());
        // One tick must carry it out of the pool: a squared distance of 4 from block (0, 64, 0),
        // for example block (2, 64, 0), lies just past the pool's edge at ±1.
        assertEquals(4, guardian.method_24515().method_10262(new class_2338(0, 64, 0)), 1e-9);

        host.server.chat(alex, "stop no water");
        assertEquals("Guardians can enter water again.", Host.lastMessage(alex));
        assertEquals(0.0f, guardian.method_5944(class_7.field_18));
        assertEquals(0.0f, guardian.method_5944(class_7.field_4));
        // Placed back in the pool's centre, it is still in water a tick later, so stopping also
        // ends the push out of water.
        guardian.method_5808(0.5, 64, 0.5, 0, 0);
        host.server.tick(1);
        assertTrue(guardian.method_5799());
    }

    @Test
    void attackOrderTargetsNearestOfTypeAndStopClearsIt() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", 0, 0);
        SpawnerKnightGuardianEntity guardian = host.ownedGuardian(alex);
        // Beyond the guardian's own 32-block target search, so only the order can pick them.
        class_1588 nearest = host.server.spawn(class_1299.field_6051, 40.5, 64, 0.5);
        host.server.spawn(class_1299.field_6051, 44.5, 64, 0.5);

        // The guardian stands near x 0 and the zombies at x 40.5 and 44.5; the order picks the
        // nearer one, 40 blocks off, and the reply counts the single guardian that engaged.
        host.server.chat(alex, "attack:zombie");
        assertEquals("Guardians ordered to attack nearby minecraft:zombie (1 engaged).", Host.lastMessage(alex));
        assertSame(nearest, guardian.method_5968());
        assertEquals(class_2960.method_60655("minecraft", "zombie"), guardian.getAttackTargetTypeId());
        // 200 ticks give the guardian time to walk about 40 blocks and kill that zombie.
        host.server.tick(200);
        assertFalse(nearest.method_5805());

        // Stopping clears both the current target and the stored type id.
        host.server.chat(alex, "stop attack");
        assertEquals("Guardians stopped Attack mode and returned to their posts.", Host.lastMessage(alex));
        assertNull(guardian.method_5968());
        assertNull(guardian.getAttackTargetTypeId());
    }

    @Test
    void protectOrderGuardsVillagerAndTurnsOnItsAttacker() {
        Host host = new Host();
        class_3222 alex = host.join("Alex", -25, 0);
        // All three guardians spawn at Alex's feet near x -25, about 45 blocks from the villager
        // at x 20.
        List<SpawnerKnightGuardianEntity> guardians = List.of(host.ownedGuardian(alex), host.ownedGuardian(alex), host.ownedGuardian(alex));
        class_1314 villager = host.server.spawn(class_1299.field_6077, 20, 64, 0);

        host.server.chat(alex, "protect:villager");
        // Both the reply and the uuid filter below count two guards, so the third guardian has no
        // protect target on this villager.
        assertEquals("Protect order: assigned 2 guardians to guard 1 nearby minecraft:villager.", Host.lastMessage(alex));
        List<SpawnerKnightGuardianEntity> guards = guardians.stream()
                .filter(g -> villager.method_5667().equals(g.getProtectTargetEntityUuid())).toList();
        assertEquals(2, guards.size());

        // A cow beside the villager is no threat to it.
        class_1429 cow = host.server.spawn(class_1299.field_6085, 21, 64, 0);
        // 150 ticks let the guards walk over; after that each must be within 3 blocks (squared 9)
        // of the villager, and the cow must still be alive.
        host.server.tick(150);
        assertTrue(cow.method_5805());
        for (SpawnerKnightGuardianEntity guard : guards) {
            assertTrue(guard.method_5858(villager) <= 9.0, "stays near the villager");
        }
        // The guards first take on a zombie that is no threat to the villager, so only the
        // protect order can turn them on the attacker.
        host.server.spawn(class_1299.field_6051, 2, 64, 0);
        // One tick lets the guards take on this zombie, 18 blocks from the villager.
        host.server.tick(1);
        class_1588 attacker = host.server.spawn(class_1299.field_6051, 22, 64, 0);
        // Damage of 2 from a source built from the attacker is the attack the protect order
        // answers; one tick later every guard must have switched to the attacker.
        villager.method_64397(host.world, host.world.method_48963().method_48812(attacker), 2.0f);
        host.server.tick(1);
        for (SpawnerKnightGuardianEntity guard : guards) {
            assertSame(attacker, guard.method_5968());
        }
    }
}
