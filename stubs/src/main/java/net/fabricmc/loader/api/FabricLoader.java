// Stand-in for Fabric Loader: the mods found by their fabric.mod.json on the classpath, their
// entrypoints, and the config dir (config/ under the game dir: the working directory, or the
// system property game.dir).
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    ModContainer mod = new ModContainer(new ModMetadata(json.get("id").getAsString(), new Version(json.get("version").getAsString())), json);
                    mods.put(mod.getMetadata().getId(), mod);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read fabric.mod.json", e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Path getConfigDir() {
        // Takes game.dir on every call, so setting the property before the first use decides where
        // config files go.
        return Path.of(System.getProperty("game.dir", ".")).toAbsolutePath().resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    /** The asset namespaces: each mod's id, and the game's own. */
    public List<String> namespaces() {
        List<String> namespaces = new ArrayList<>(mods.keySet());
        namespaces.add("minecraft");
        return namespaces;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            JsonObject all = mod.json().getAsJsonObject("entrypoints");
            if (all == null || !all.has(key)) continue;
            for (JsonElement name : all.getAsJsonArray(key)) {
                try {
                    // Each entry is read as a plain class name and built with its public
                    // no-argument constructor. Fabric also accepts object entries naming a
                    // language adapter, and Class::member references, which this stub does not.
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }

    public record ModContainer(ModMetadata getMetadata, JsonObject json) {}

    public record ModMetadata(String getId, Version getVersion) {}

    public record Version(String getFriendlyString) {}
}
