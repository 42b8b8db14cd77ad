// Stands in for Fabric Loader's entrypoint and mod metadata handling: it reads the fabric.mod.json
// files on the class path and starts the classes they name. Own code, not taken from any loader.
package standin.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

public final class FabricLoaderStandIn {
    private FabricLoaderStandIn() {
    }

    /**
     * Instantiates every class listed under {@code entrypoints.<key>} in every fabric.mod.json on the
     * class path and hands it to {@code invoker}, as Fabric Loader does for "main", "client" and "server".
     */
    public static <T> void invokeEntrypoints(String key, Class<T> type, Consumer<? super T> invoker) {
        ClassLoader loader = classLoader();
        for (JsonObject mod : modJsons(loader)) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) {
                continue;
            }
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // An entry is either "a.b.C" or {"adapter": ..., "value": "a.b.C"}.
                String className = entry.isJsonObject()
                        ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                try {
                    Object instance = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
                    invoker.accept(type.cast(instance));
                } catch (ReflectiveOperationException | ClassCastException e) {
                    // A mod that cannot start must stop the run, not be skipped.
                    throw new RuntimeException("Could not start " + key + " entrypoint " + className, e);
                }
            }
        }
    }

    /** The mixin config names that every fabric.mod.json on the class path lists under "mixins". */
    static List<String> mixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : modJsons(loader)) {
            JsonArray mixins = mod.getAsJsonArray("mixins");
            if (mixins == null) {
                continue;
            }
            for (JsonElement entry : mixins) {
                // An entry is either "x.mixins.json" or {"config": "x.mixins.json", "environment": ...}.
                configs.add(entry.isJsonObject()
                        ? entry.getAsJsonObject().get("config").getAsString()
                        : entry.getAsString());
            }
        }
        return configs;
    }

    static List<JsonObject> modJsons(ClassLoader loader) {
        List<JsonObject> mods = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(new JsonParser().parse(reader).getAsJsonObject());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Could not read fabric.mod.json from the class path", e);
        }
        return mods;
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ClassLoader.getSystemClassLoader();
    }
}
