/*
 * Writes three settings files into a temporary game dir in @BeforeAll, before any test touches the
 * settings classes. The tests then check the values loaded from those files and what gets saved
 * back. Movement settings clamp positions and scale and give null entries their built-in place.
 * Module styles clamp per module and fall back to the caller's value when a module has no entry.
 * The font choice falls back to Noto Sans Bold when the name is not known.
 */
package dev.mitera.keystrokemod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsFilesTest {
    @TempDir
    static Path gameDir;
    private static Path config;

    @BeforeAll
    static void filesBeforeStart() throws IOException {
        System.setProperty("game.dir", gameDir.toString());
        config = Path.of(System.getProperty("game.dir"), "config");
        Files.createDirectories(config);
        // Expected repairs: x -5 becomes 0 and scale 500 becomes 200, while the null crouch entry
        // gets the built-in 8,204.
        Files.writeString(config.resolve("keystroke_movement.json"), "{\"sprint\": {\"enabled\": false, \"x\": -5, \"y\": 40, \"scale\": 500}, \"crouch\": null}");
        // Expected repairs: textColor -1 keeps only its low 24 bits, 0xFFFFFF; roundedness 9
        // becomes 3 and -2 becomes 0; 305419896 (0x12345678) keeps 0x345678.
        Files.writeString(config.resolve("keystroke_module_styles.json"), "{\"fps\": {\"textColor\": -1, \"roundedness\": 9}, \"cps\": {\"textColor\": 255, \"roundedness\": -2, \"animationColor\": 305419896}}");
        // The padded name is not a known font, so the choice loads as Noto Sans Bold.
        Files.writeString(config.resolve("keystroke_font.txt"), " Comic Sans ");
    }

    @Test
    void movementSettingsAreRepairedOnLoadAndSaved() throws IOException {
        MovementSettings settings = MovementSettings.INSTANCE;
        assertFalse(settings.sprint.enabled);
        assertEquals(0, settings.sprint.x);
        assertEquals(40, settings.sprint.y);
        assertEquals(200, settings.sprint.scale);
        assertEquals(8, settings.crouch.x, "a null entry gets the built-in place");
        assertEquals(204, settings.crouch.y);
        settings.crouch.scale = 75;
        settings.save();
        assertTrue(Files.readString(config.resolve("keystroke_movement.json")).contains("\"scale\": 75"));
    }

    @Test
    void moduleStylesAreRepairedAndFallBackPerModule() throws IOException {
        assertEquals(0xFFFFFF, ModuleSettings.textColor("fps", 0x123456));
        // The stored 9 is clamped to 3, so the caller's fallback 1 is not used.
        assertEquals(3, ModuleSettings.roundedness("fps", 1));
        assertEquals(0, ModuleSettings.roundedness("cps", 1));
        assertEquals(0x345678, ModuleSettings.animationColor("cps"));
        assertEquals(0xFFFFFF, ModuleSettings.animationColor("fps"), "no animation colour gives white");
        // armor has no entry, so the fallback is used with its top byte dropped: 0xFF00FF00 gives
        // 0x00FF00.
        assertEquals(0x00FF00, ModuleSettings.textColor("armor", 0xFF00FF00));
        assertEquals(3, ModuleSettings.roundedness("armor", 7));

        ModConfig defaults = ModConfig.defaults();
        // Setting the defaults' own value creates no entry, so armor stays out of the file.
        ModuleSettings.setRoundedness("armor", 1, defaults);
        assertFalse(Files.readString(config.resolve("keystroke_module_styles.json")).contains("armor"), "an unchanged value is not written");
        ModuleSettings.setAnimationColor("armor", 0xFF0000FF, defaults);
        // The armor entry was made by the previous call, so roundedness 3 passed here does not
        // replace the value recorded then.
        ModuleSettings.setTextColor("armor", 0x00FF00, defaults.withRoundedness(3));
        assertEquals(0x0000FF, ModuleSettings.animationColor("armor"));
        assertEquals(1, ModuleSettings.roundedness("armor", 3), "the first entry keeps the fallbacks of its day");
        assertTrue(Files.readString(config.resolve("keystroke_module_styles.json")).contains("\"armor\""));
    }

    @Test
    void fontChoiceIsRepairedAndSaved() throws IOException {
        assertEquals("Noto Sans Bold", FontSettings.selected());
        assertEquals("ui", FontSettings.resource());
        FontSettings.select("Lato Bold");
        assertEquals("lato", FontSettings.resource());
        // An unknown font is not kept; the file holds the fallback name instead.
        FontSettings.select("Papyrus");
        assertEquals("Noto Sans Bold", Files.readString(config.resolve("keystroke_font.txt")));
    }
}
