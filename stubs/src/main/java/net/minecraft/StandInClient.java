// Stand-in for the game's client: starts the mods' client entrypoints and renders an entity with
// the renderer its registered factory makes, reporting what it drew with. It sits in the game's
// package, as the game's render dispatcher does, to reach the renderer's protected steps.
package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;

import standin.loader.FabricLoaderStandIn;

import java.util.List;

public class StandInClient {
    private static boolean modsStarted;

    public record Rendered(class_2960 texture, float shadowRadius, class_4587 matrices) {}

    public StandInClient() {
        synchronized (StandInClient.class) {
            if (!modsStarted) {
                modsStarted = true;
                FabricLoaderStandIn.invokeEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
            }
        }
    }

    // A missing texture fails the render, as a missing resource does in the game.
    public Rendered render(class_1297 entity) {
        class_5617<?> factory = EntityRendererRegistry.get(entity.method_5864());
        if (factory == null) throw new IllegalStateException("No renderer registered for " + entity);
        class_934 renderer = factory.create(new class_5617.class_5618());
        class_10017 state = renderer.method_55269();
        class_2960 texture = renderer.method_3885((class_10042) state);
        String resource = "assets/" + texture.method_12836() + "/" + texture.method_12832();
        if (ClassLoader.getSystemResource(resource) == null) throw new IllegalStateException("Missing texture " + resource);
        class_4587 matrices = new class_4587();
        renderer.method_4042((class_10042) state, matrices);
        return new Rendered(texture, renderer.method_55831(state), matrices);
    }

    // Builds a creative tab: the entries its event collects.
    public List<class_1792> buildTab(class_5321<?> tab) {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(tab).invoker().modifyEntries(entries);
        return entries.items;
    }
}
