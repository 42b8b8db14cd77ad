package ixtator;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import ixtator.entity.SpawnerKnightGuardianEntity;
import standin.StandInServer;

/**
 * Plays the host's part for the tests: a stand-in server with the mod loaded from its
 * fabric.mod.json, and players that act through the server.
 */
final class Host {
    final StandInServer server = new StandInServer();
    final class_3218 world = server.world();

    class_3222 join(String name, double x, double z) {
        class_3222 player = server.join(name);
        player.method_5808(x, 64, z, 0, 0);
        return player;
    }

    void hold(class_1657 player, class_1792 item) {
        player.method_6122(class_1268.field_5808, item == null ? class_1799.field_8037 : new class_1799(item));
    }

    /** The player uses the spawn egg on the ground at their feet; returns the guardian it made. */
    SpawnerKnightGuardianEntity spawnGuardian(class_3222 player) {
        List<SpawnerKnightGuardianEntity> before = guardians();
        hold(player, SpawnerKnightGuardian.SpawnerKnightGuardian_ENTITY_SPAWN_EGG);
        float pitch = player.method_36455();
        player.method_36457(90);
        server.useItem(player);
        player.method_36457(pitch);
        hold(player, null);
        List<SpawnerKnightGuardianEntity> after = guardians();
        after.removeAll(before);
        return after.get(0);
    }

    /** A guardian from the player's spawn egg, claimed by the player's bare-hand click. */
    SpawnerKnightGuardianEntity ownedGuardian(class_3222 player) {
        SpawnerKnightGuardianEntity guardian = spawnGuardian(player);
        server.interact(player, guardian);
        return guardian;
    }

    List<SpawnerKnightGuardianEntity> guardians() {
        return world.method_8390(SpawnerKnightGuardianEntity.class, new class_238(-1e7, -64, -1e7, 1e7, 320, 1e7), g -> true);
    }

    static String lastMessage(class_1657 player) {
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).text();
    }
}
