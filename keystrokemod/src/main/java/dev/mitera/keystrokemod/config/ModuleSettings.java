/*
 * Keeps per-module style overrides in a map keyed by module id. The map holds text color,
 * roundedness and an optional animation color. It is loaded from JSON at class initialization and
 * rewritten in full after each setter. Getters fall back to caller-supplied or fixed defaults when
 * a module has no entry. Setters fill the fields they leave unchanged from those getters, so a
 * first write captures the current effective values. Every public method locks the class, and
 * setters call the getters under the same reentrant lock.
 */
package dev.mitera.keystrokemod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class ModuleSettings {
    public static final String KEYSTROKES = "keystrokes";
    public static final String FPS = "fps";
    public static final String CPS = "cps";
    public static final String POTIONS = "potions";
    public static final String ARMOR = "armor";
    /**
     * The canonical constructor strips alpha from the colors and clamps roundedness to 0..3, so 5
     * becomes 3 and -2 becomes 0. A null animationColor stays null.
     */
    public record Style(int textColor, int roundedness, Integer animationColor) {
        public Style {
            textColor &= 0x00FFFFFF;
            roundedness = Math.max(0, Math.min(3, roundedness));
            if (animationColor != null) animationColor = animationColor & 0x00FFFFFF;
        }
    }

    private static final Gson GSON = new GsonBuilder()
        .setPrettyPrinting()
        .create();

    private static final Type MAP_TYPE = new TypeToken<Map<String, Style>>() {}.getType();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve(
            "keystroke_module_styles.json"
    );

    /**
     * Declared after GSON, MAP_TYPE and PATH because load() uses them during static
     * initialization.
     */
    private static final Map<String, Style> STYLES = load();

    private ModuleSettings() {
    }

    public static synchronized int textColor(String module, int fallback) {
        Style style = STYLES.get(module);
        // The fallback is masked like stored colors, so both branches return 24-bit values.
        return style == null ? fallback & 0x00FFFFFF : style.textColor();
    }

    public static synchronized int roundedness(String module, int fallback) {
        Style style = STYLES.get(module);
        return style == null ? Math.max(0, Math.min(3, fallback)) : style.roundedness();
    }

    public static synchronized void setTextColor(String module, int color, ModConfig config) {
        STYLES.put(
                module,
                new Style(color, roundedness(module, config.roundedness()), animationColor(module))
        );
        save();
    }

    public static synchronized void setRoundedness(String module, int roundedness, ModConfig config) {
        // Compares against the effective value. Setting the value a module already shows,
        // including the config fallback when it has no entry, neither adds an entry nor writes the
        // file.
        if (roundedness(module, config.roundedness()) == roundedness) return;
        STYLES.put(
                module,
                new Style(textColor(module, config.secondaryColor()), roundedness, animationColor(module))
        );
        save();
    }

    public static synchronized int animationColor(String module) {
        Style style = STYLES.get(module);
        // Returns white (0x00FFFFFF) when the module has no entry or its entry has no animation
        // color.
        return style == null || style.animationColor() == null ? 0x00FFFFFF : style.animationColor();
    }

    public static synchronized void setAnimationColor(String module, int color, ModConfig config) {
        STYLES.put(module, new Style(textColor(module, config.secondaryColor()), roundedness(module, config.roundedness()), color));
        save();
    }

    private static Map<String, Style> load() {
        if (!Files.exists(PATH)) {
            return new LinkedHashMap<>();
        }

        try (Reader reader = Files.newBufferedReader(PATH)) {
            Map<String, Style> loaded = GSON.fromJson(reader, MAP_TYPE);
            // Gson returns null for an empty file. That case and any read or parse error yield an
            // empty map.
            return loaded == null ? new LinkedHashMap<>() : new LinkedHashMap<>(loaded);
        } catch (Exception ignored) {
            return new LinkedHashMap<>();
        }
    }

    private static void save() {
        try {
            Files.createDirectories(PATH.getParent());

            try (Writer writer = Files.newBufferedWriter(PATH)) {
                // A failed write is ignored, so the change lives in memory only.
                GSON.toJson(STYLES, MAP_TYPE, writer);
            }
        } catch (Exception ignored) {
        }
    }
}
