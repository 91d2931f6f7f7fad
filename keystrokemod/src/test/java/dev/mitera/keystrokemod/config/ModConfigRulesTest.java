/*
 * Checks how ModConfig repairs stored values and how its with-methods and themes behave, in a
 * temporary game dir set through the game.dir property. loadWith saves the defaults, changes one
 * field in the saved JSON, writes it back and loads it, so each check sees exactly one bad field.
 * The theme, gradient and range tests build configs in memory through with-methods and
 * saveCustomTheme, and save only where a reload is checked.
 */
package dev.mitera.keystrokemod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModConfigRulesTest {
    @TempDir
    static Path gameDir;
    private static Path file;

    @BeforeAll
    static void gameDir() throws IOException {
        System.setProperty("game.dir", gameDir.toString());
        // Derived from the same property, so this path is where save writes and load reads in this
        // test.
        file = Path.of(System.getProperty("game.dir"), "config", "keystroke_mod.json");
    }

    private static ModConfig loadWith(String field, Object value) throws IOException {
        ModConfig.defaults().save();
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        // The value is parsed as JSON text, so strings must be passed already quoted, as
        // "\"ice\"". Gson's add with null stores a JSON null.
        json.add(field, value == null ? null : JsonParser.parseString(value.toString()));
        Files.writeString(file, json.toString());
        return ModConfig.load();
    }

    @Test
    void loadRepairsOutOfRangeValues() throws IOException {
        // A stored 0 is expected to load as 65, not the minimum 15, while 5 rises to 15 and 140
        // falls to 100. Compare withOpacity(0), which gives 15.
        assertEquals(65, loadWith("opacity", 0).opacity());
        assertEquals(15, loadWith("opacity", 5).opacity());
        assertEquals(100, loadWith("opacity", 140).opacity());
        assertEquals(3, loadWith("roundedness", 9).roundedness());
        // A negative scale is expected to load as 100 rather than being raised to a minimum; 40
        // for the FPS scale instead rises to 60.
        assertEquals(100, loadWith("keystrokesScale", -5).keystrokesScale());
        assertEquals(60, loadWith("fpsScale", 40).fpsScale());
        assertEquals(175, loadWith("crosshairScale", 200).crosshairScale());
        assertEquals(0, loadWith("armorY", -7).armorY());
        // The mode name is matched without regard to case, and an unknown name such as "bars"
        // gives ARMOR_VALUE_REMAINING.
        assertEquals(ModConfig.ARMOR_VALUE_PERCENT, loadWith("armorValueMode", "\"PERCENT\"").armorValueMode());
        assertEquals(ModConfig.ARMOR_VALUE_REMAINING, loadWith("armorValueMode", "\"bars\"").armorValueMode());
        assertEquals(ModConfig.CrosshairStyle.defaults(), loadWith("crosshairStyle", null).crosshairStyle());
        // The dock is kept as stored, unlike withSettingsDock, which wraps -1 to 2 and 3 to 0.
        assertEquals(7, loadWith("settingsDock", 7).settingsDock(), "the dock is kept as stored");
    }

    @Test
    void loadRepairsPatterns() throws IOException {
        String fallback = ModConfig.defaults().crosshairPattern();
        // A pattern of the wrong length is replaced whole by the default one.
        assertEquals(fallback, loadWith("crosshairPattern", "\"0101\"").crosshairPattern());
        // A 121-character pattern keeps its length; each character other than 1 is expected to
        // become 0.
        assertEquals("1" + "0".repeat(119) + "1", loadWith("crosshairPattern", "\"1" + "x".repeat(119) + "1\"").crosshairPattern());
        assertEquals(fallback, ModConfig.defaults().withCrosshairPattern(null).crosshairPattern());
    }

    @Test
    void loadResolvesTheSelectedTheme() throws IOException {
        // The lower-case name resolves to the built-in Ice theme, whose colours replace the stored
        // ones.
        ModConfig ice = loadWith("selectedTheme", "\"ice\"");
        assertEquals("Ice", ice.selectedTheme());
        assertEquals(0xD9ECFF, ice.primaryColor());
        assertEquals(0x9FD4FF, ice.secondaryColor());
        ModConfig custom = ModConfig.defaults().withPrimaryColor(0x123456);
        custom.save();
        assertEquals(0x123456, ModConfig.load().primaryColor(), "an edited Custom selection survives a reload");
        // Saving a custom theme named ICE and then selecting Ice gives the custom colours, so the
        // names match without regard to case.
        ModConfig shadowed = ModConfig.defaults().withPrimaryColor(0x111111).saveCustomTheme("ICE").withSelectedTheme("Ice");
        shadowed.save();
        assertEquals(0x111111, ModConfig.load().primaryColor(), "a custom theme shadows a built-in of another case");
        // An empty file loads as the defaults instead of failing.
        Files.writeString(file, "");
        assertEquals(ModConfig.defaults(), ModConfig.load());
    }

    @Test
    void customThemesAreDedupedCappedAndListedAfterTheBuiltIns() {
        // The name is trimmed, and 0xFF000001 is stored as 1, with the top byte dropped.
        ModConfig config = ModConfig.defaults().withPrimaryColor(0xFF000001).saveCustomTheme(" Night ");
        assertEquals("Night", config.selectedTheme());
        assertEquals(new HudTheme("Night", 1, 0xFFFFFF), config.customThemes().getFirst());
        // Saving Night again replaces the old entry and moves it to the front, giving Night
        // (primary 3) then Other.
        config = config.withPrimaryColor(2).saveCustomTheme("Other").withPrimaryColor(3).saveCustomTheme("Night");
        assertEquals(List.of("Night", "Other"), config.customThemes().stream().map(HudTheme::name).toList());
        assertEquals(3, config.customThemes().getFirst().primaryColor());
        assertEquals(List.of("Default", "Ice", "Mint", "Sunset", "Rose", "Cyber", "Night", "Other"), config.allThemes().stream().map(HudTheme::name).toList());
        assertEquals(0x123456, config.withPrimaryColor(0x123456).saveCustomTheme("Default").allThemes().getFirst().primaryColor());
        // Two custom themes plus 30 more makes 32, and the list is expected to be capped at 24.
        for (int i = 0; i < 30; i++) config = config.saveCustomTheme("Theme " + i);
        assertEquals(HudTheme.BUILT_IN.size() + 24, config.allThemes().size());
    }

    @Test
    void crosshairColourIsAVerticalGradient() {
        ModConfig.CrosshairStyle style = new ModConfig.CrosshairStyle(null, 0xFF0000, 0x0000FF, 0x80FFFFFF, 0);
        assertEquals(0xFFFF0000, style.color(false, 0));
        assertEquals(0xFF0000FF, style.color(false, 10));
        // At 5, halfway between 0 and 10, red falls from 0xFF toward 0 and blue rises from 0
        // toward 0xFF, each landing on 0x80.
        assertEquals(0xFF800080, style.color(false, 5));
        assertEquals(0xFFFFFFFF, style.color(true, 0), "alpha is dropped, then added back opaque");
        assertEquals(0xFF000000, style.color(true, 10));
    }

    @Test
    void withMethodsKeepTheirRanges() {
        ModConfig config = ModConfig.defaults();
        assertEquals(15, config.withOpacity(0).opacity());
        assertEquals(0, config.withRoundedness(-1).roundedness());
        assertEquals(2, config.withSettingsDock(-1).settingsDock());
        assertEquals(0, config.withSettingsDock(3).settingsDock());
        assertEquals(175, config.withArmorScale(999).armorScale());
    }
}
