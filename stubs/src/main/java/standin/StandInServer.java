// Stand-in for the game's dedicated server: one flat world and its players. It starts the mods
// through the loader stand-in and delivers a player's chat lines, slash commands, item uses and
// clicks, world ticks, and the save and reload of an entity.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_7471;

import standin.loader.FabricLoaderStandIn;

public class StandInServer {
    private static boolean modsStarted;
    private final class_3218 world = new class_3218();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    // Mods start once per process, as in the game; each server then registers its commands.
    public StandInServer() {
        synchronized (StandInServer.class) {
            if (!modsStarted) {
                modsStarted = true;
                FabricLoaderStandIn.invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
            }
        }
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        // A flat grass floor, 64 blocks square, with its top at y = 64.
        for (int x = -32; x < 32; x++) {
            for (int z = -32; z < 32; z++) {
                world.method_8652(new class_2338(x, 63, z), class_2246.field_10219.method_9564(), 3);
            }
        }
    }

    public class_3324 method_3760() { return playerManager; }

    public class_3218 world() { return world; }

    public class_3222 join(String name) {
        class_3222 player = new class_3222(this, world, name);
        player.method_5808(0.5, 64, 0.5, 0, 0);
        playerManager.method_14571().add(player);
        world.method_8649(player);
        return player;
    }

    public void leave(class_3222 player) {
        playerManager.method_14571().remove(player);
        player.method_31472();
    }

    public void chat(class_3222 player, String line) {
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(new class_7471(line), player, null);
    }

    // A line starting with '/' as the player typed it; a syntax error is told to the player.
    public int command(class_3222 player, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new class_2168(player));
        } catch (CommandSyntaxException e) {
            player.method_7353(class_2561.method_43470(e.getMessage()), false);
            return 0;
        }
    }

    public void useItem(class_3222 player) {
        player.method_5998(class_1268.field_5808).method_7909().method_7836(world, player, class_1268.field_5808);
    }

    public void interact(class_3222 player, class_1297 entity) {
        player.method_7287(entity, class_1268.field_5808);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) world.tick();
    }

    // A new entity of the type, standing at the position.
    public <T extends class_1297> T spawn(class_1299<T> type, double x, double y, double z) {
        T entity = type.method_5883(world);
        entity.method_5808(x, y, z, 0, 0);
        world.method_8649(entity);
        return entity;
    }

    public class_2487 save(class_1297 entity) { return entity.method_5647(new class_2487()); }

    // Reads saved data into a new entity of the type, as a chunk load does, and adds it.
    public <T extends class_1297> T load(class_1299<T> type, class_2487 nbt) {
        T entity = type.method_5883(world);
        entity.method_5651(nbt);
        world.method_8649(entity);
        return entity;
    }
}
