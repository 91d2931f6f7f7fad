// Stand-in for the game's text component: literal or translated text with a style. Translations
// come from every assets/<namespace>/lang/en_us.json on the classpath; an unknown key gives the
// fallback, else the key.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translate;
    private final String fallback;
    private final Object[] args;
    Style style = Style.EMPTY;

    Component(String text, boolean translate, String fallback, Object[] args) {
        this.text = text;
        this.translate = translate;
        this.fallback = fallback;
        this.args = args;
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text, false, null, new Object[0]);
    }

    public static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, true, null, args);
    }

    public static MutableComponent translatableWithFallback(String key, String fallback) {
        return new MutableComponent(key, true, fallback, new Object[0]);
    }

    public static MutableComponent empty() {
        return literal("");
    }

    public String getString() {
        if (!translate) return text;
        String pattern = language().getOrDefault(text, fallback == null ? text : fallback);
        try {
            // String.format fills the arguments here, whereas the game's own parser takes only %s
            // and %n$s.
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    public Style getStyle() {
        return style;
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, translate, fallback, args);
        copy.style = style;
        return copy;
    }

    private static synchronized Map<String, String> language() {
        // Loaded once and never reloaded, unlike the game, which reloads the language with its
        // resources.
        if (language != null) return language;
        Map<String, String> texts = new HashMap<>();
        for (String namespace : FabricLoader.getInstance().namespaces()) {
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        Map<String, String> loaded = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
                        if (loaded != null) texts.putAll(loaded);
                    }
                }
            } catch (Exception e) {
                System.err.println("Could not read language file of " + namespace + ": " + e.getMessage());
            }
        }
        language = texts;
        return texts;
    }
}
