// The example: plays the host's part with the stand-ins. One player joins a flat world, spawns a
// guardian from the mod's spawn egg and claims it; then each line on standard input is what that
// player does (a line starting with '/' is a command, any other line is chat), and after each
// line the world ticks and the example prints what the player was told and each guardian's state.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.StandInClient;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_238;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class Example {
    private static final String MOD_ID = "spawner-knight-guardian-qsb5lbvk";

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        new StandInClient();
        class_3222 player = server.join("Steve");

        class_1792 egg = class_7923.field_41178.method_17966(class_2960.method_60655(MOD_ID, "ixtator_spawn_egg")).orElseThrow();
        player.method_6122(class_1268.field_5808, new class_1799(egg));
        // Looks down at the ground just ahead and uses the egg there.
        player.method_36457(60);
        server.useItem(player);
        class_1308 guardian = guardians(server).stream().findFirst().orElseThrow(() -> new IllegalStateException("No guardian spawned"));
        player.method_6122(class_1268.field_5808, class_1799.field_8037);
        server.interact(player, guardian);
        printMessages(player);
        System.out.println("guardian owner: " + owner(guardian, player) + ", " + state(guardian));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            if (line.startsWith("/")) {
                server.command(player, line);
            } else {
                server.chat(player, line);
            }
            server.tick(5);
            printMessages(player);
            for (class_1308 g : guardians(server)) System.out.println("  guardian " + g.method_5628() + ": " + state(g));
        }
    }

    private static java.util.List<class_1308> guardians(StandInServer server) {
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
