/*
 * Drives the colour picker from three openers (a theme colour, a module's text colour and a
 * crosshair gradient colour) and checks that each edit reaches its own saved place, while Escape
 * throws the edit away. Each test first saves defaults and reopens the settings from the pause
 * menu, so edits from one test never carry into the next.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.ui.CrosshairEditorScreen;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ColorPickerTest {
    private static TestGame game;

    @BeforeAll
    static void join() {
        game = TestGame.joined();
    }

    @BeforeEach
    void openSettings() {
        KeystrokeModClient.saveConfig(ModConfig.defaults());
        game.run("screen pause", "press Keystroke HUD");
    }

    @Test
    void themeColourBecomesCustomAndIsSaved() {
        game.run("press Theme", "press Secondary Color");
        // The asserted red byte 0x80 is 128, which the picker's round(value * 255) gives for a
        // slider value of one half. Sliding with false takes a channel to 0, as Blue does here.
        game.slide("Red", true);
        game.slide("Blue", false);
        game.run("press Done");
        // The picker's Done only returns to the settings screen; the second Done is what saves.
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        game.run("press Done");
        assertEquals("Custom", TestGame.saved().selectedTheme());
        assertEquals(0x80FF00, TestGame.saved().secondaryColor());
        assertEquals(0xFFFFFF, TestGame.saved().primaryColor());
    }

    @Test
    void moduleTextColourIsSavedToTheModuleStyles() {
        game.run("press Keystrokes", "press Text Color");
        game.slide("Green", false);
        // The code is drawn at the picker's left + 28, top + 78. On a 427 by 240 screen, left is
        // 213 - 100 = 113 and top is 120 - 50 = 70, which gives 141,148.
        assertTrue(game.frame().contains("text \"#FF00FF\" 141,148 #FFFFFFFF"), "the swatch shows the code");
        game.run("press Done");
        // 16711935 is 0xFF00FF, the swatch's code written in decimal.
        assertTrue(TestGame.read("keystroke_module_styles.json").contains("\"textColor\": 16711935"));
    }

    @Test
    void crosshairGradientColourReachesTheEditor() {
        game.run("press Crosshair", "press Edit Crosshair", "press Normal", "press Bottom Color");
        game.slide("Red", false);
        game.run("press Done");
        // Pressing Normal switched the editor to the in-range pattern, so Bottom Color edits
        // inRangeSecondary while normalSecondary keeps 0xFFFFFF.
        assertInstanceOf(CrosshairEditorScreen.class, game.runner.client().screen);
        game.run("press Done", "press Done");
        assertEquals(0x00E3FF, TestGame.saved().crosshairStyle().inRangeSecondary());
        assertEquals(0xFFFFFF, TestGame.saved().crosshairStyle().normalSecondary());
    }

    @Test
    void escapeChangesNothing() {
        game.run("press Theme", "press Primary Color");
        game.slide("Red", false);
        game.run("esc");
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        game.run("press Done");
        assertEquals(ModConfig.defaults(), TestGame.saved());
    }
}
