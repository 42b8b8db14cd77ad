// The example: plays the host's part with the stand-ins. One player joins a flat world that holds
// a zombie, a villager, two cows, a coal ore block and an oak log column, spawns two guardians
// from the mod's spawn egg and claims them; then each line on standard input is what the acting
// player does: `use <item>`, `click` or `click <item>` on the nearest guardian, `tick <n>`,
// `join <name>` (that player acts from then on), `reload` (each guardian saved and read back), a
// '/' command or else chat. After each line the world ticks and the example prints what the acting
// player was told, the explosions, each guardian's state, the other mobs' health and the ore and
// logs left.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.StandInClient;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class Example {
    private static final String MOD_ID = "spawner-knight-guardian-qsb5lbvk";

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        new StandInClient();
        class_3222 player = server.join("Steve");
        // Steve tries the mod in creative mode, so that a blaster shot at the ground ahead spares him.
        player.setGameMode(true, false);
        Map<String, class_3222> players = new HashMap<>(Map.of("Steve", player));
        Map<String, class_1309> mobs = new LinkedHashMap<>();
        mobs.put("zombie", server.spawn(class_1299.field_6051, 6.5, 64, 8.5));
        mobs.put("villager", server.spawn(class_1299.field_6077, -16.5, 64, 12.5));
        mobs.put("cow 1", server.spawn(class_1299.field_6085, 6.5, 64, -1.5));
        mobs.put("cow 2", server.spawn(class_1299.field_6085, 7.5, 64, -0.5));
        class_2338 ore = new class_2338(-14, 64, 8);
        server.world().method_8652(ore, class_2246.field_10418.method_9564(), 3);
        List<class_2338> logs = List.of(new class_2338(5, 64, -4), new class_2338(5, 65, -4), new class_2338(5, 66, -4));
        for (class_2338 log : logs) server.world().method_8652(log, class_2246.field_10431.method_9564(), 3);

        // Two guardians from the spawn egg, each claimed by a bare-hand click, so that a protect
        // order has the pair it sends to a mob.
        for (int i = 0; i < 2; i++) {
            hold(player, "ixtator_spawn_egg");
            server.useItem(player);
        }
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        for (class_1308 guardian : guardians(server)) server.interact(player, guardian);
        printMessages(player);
        for (class_1308 guardian : guardians(server)) System.out.println("guardian owner: " + owner(guardian, player) + ", " + state(guardian));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            String[] words = line.trim().split(" +", 2);
            String arg = words.length > 1 ? words[1] : null;
            int ticks = 5;
            if (words[0].equals("use") && arg != null) {
                if (hold(player, arg)) server.useItem(player);
            } else if (words[0].equals("click")) {
                class_3222 clicker = player;
                class_1308 nearest = guardians(server).stream().min(Comparator.comparingDouble(g -> g.method_5858(clicker))).orElse(null);
                if (nearest == null) System.out.println("  no guardian to click");
                else if (arg == null || hold(player, arg)) server.interact(player, nearest);
            } else if (words[0].equals("tick") && arg != null) {
                ticks = Integer.parseInt(arg);
            } else if (words[0].equals("join") && arg != null) {
                player = players.computeIfAbsent(arg, server::join);
            } else if (words[0].equals("reload")) {
                // As a chunk unload and load does: the guardian leaves and a new one reads its data.
                for (class_1308 g : guardians(server)) {
                    g.method_31472();
                    server.load(g.method_5864(), server.save(g));
                }
            } else if (line.startsWith("/")) {
                server.command(player, line);
            } else {
                server.chat(player, line);
            }
            server.tick(ticks);
            printMessages(player);
            for (class_243 at : server.world().explosions) System.out.println("  explosion at " + at);
            server.world().explosions.clear();
            for (class_1308 g : guardians(server)) System.out.println("  guardian " + g.method_5628() + ": " + state(g));
            mobs.forEach((name, mob) -> System.out.println("  " + name + ": " + (mob.method_31481() ? "gone" : "health " + mob.method_6032())));
            long logsLeft = logs.stream().filter(log -> !server.world().method_8320(log).method_26215()).count();
            System.out.println("  coal ore " + (server.world().method_8320(ore).method_26215() ? "gone" : "there") + ", oak logs " + logsLeft);
        }
    }

    // The player holds the mod's item of that id, looking at the ground just ahead; an unknown
    // id is told and nothing is held.
    private static boolean hold(class_1657 player, String id) {
        class_1792 item = class_7923.field_41178.method_17966(class_2960.method_60655(MOD_ID, id)).orElse(null);
        if (item == null) {
            System.out.println("  unknown item: " + id);
            return false;
        }
        player.method_6122(class_1268.field_5808, new class_1799(item));
        player.method_36457(60);
        return true;
    }

    private static List<class_1308> guardians(StandInServer server) {
        return server.world().method_8390(class_1308.class, new class_238(-1e7, -64, -1e7, 1e7, 320, 1e7),
                e -> e.method_5864() == class_7923.field_41177.method_17966(class_2960.method_60655(MOD_ID, "ixtator")).orElse(null));
    }

    private static void printMessages(class_1657 player) {
        for (class_1657.Message message : player.messages) System.out.println("  told: " + message.text());
        player.messages.clear();
    }

    // The guardian's public state is read through its own getters, by name, as the example does
    // not compile against the mod.
    private static Object read(class_1297 guardian, String getter) throws Exception {
        return guardian.getClass().getMethod(getter).invoke(guardian);
    }

    private static String owner(class_1297 guardian, class_1657 player) throws Exception {
        Object owner = read(guardian, "getOwnerUuid");
        return owner == null ? "none" : owner.equals(player.method_5667()) ? player.method_5477().getString() : owner.toString();
    }

    private static String state(class_1308 g) throws Exception {
        return "mode " + read(g, "getModeName") + ", formation " + read(g, "getFormationName") + ", position " + g.method_19538()
                + ", target " + (g.method_5968() == null ? "none" : g.method_5968().getClass().getSimpleName() + " at " + g.method_5968().method_19538());
    }
}
