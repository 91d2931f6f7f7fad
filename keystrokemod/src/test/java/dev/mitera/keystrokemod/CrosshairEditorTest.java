/*
 * Edits the crosshair grid through its editor screen. The grid is 11 by 11, stored as 121
 * characters of '0' or '1'. The tests paint, erase and drag on both the normal and in-range
 * patterns, use Clear and Default, and leave by a new-UI tab. Each test saves defaults and reopens
 * the settings at 427 by 240, which fixes where the grid's cells fall on screen.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.ui.CrosshairEditorScreen;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CrosshairEditorTest {
    private static TestGame game;

    @BeforeAll
    static void join() {
        game = TestGame.joined();
    }

    @BeforeEach
    void openEditor() {
        KeystrokeModClient.saveConfig(ModConfig.defaults());
        game.run("size 427 240", "screen pause", "press Keystroke HUD");
    }

    @Test
    void paintsErasesAndDragsOnBothPatterns() {
        game.run("press Crosshair", "press Edit Crosshair");
        assertInstanceOf(CrosshairEditorScreen.class, game.runner.client().screen);
        // A text colour beginning #00 has zero alpha and would draw nothing, so every title and
        // hint must use a visible colour.
        assertTrue(game.frame("text").stream().noneMatch(line -> line.contains(" #00")), "the old UI's title and hint show");
        // 8-px cells from (169, 78): cell (0, 0) at 170,79.
        game.run("click 170 79", "drag 186 79", "release 186 79", "click 178 79 1", "release 178 79 1");
        // The drag above painted cells 0 to 2 of row 0, since (186 - 169) / 8 = 2. The
        // right-button click at 178 then erased cell 1, which gives "101". Pressing Normal
        // switches to the in-range pattern, where 170,87 is cell (0, 1), index 1 × 11 + 0 = 11.
        game.run("press Normal", "click 170 87", "release 170 87", "press Done");
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        game.run("press Done");
        ModConfig saved = TestGame.saved();
        assertEquals("101" + ModConfig.defaults().crosshairPattern().substring(3), saved.crosshairPattern());
        assertEquals('1', saved.crosshairStyle().inRangePattern().charAt(11));
        // Everything after index 11 of the in-range pattern must still match its default.
        assertEquals(ModConfig.CrosshairStyle.defaults().inRangePattern().substring(12), saved.crosshairStyle().inRangePattern().substring(12));
    }

    @Test
    void clearAndDefaultSetTheEditedPattern() {
        game.run("press Crosshair", "press Edit Crosshair", "press Clear", "press Done", "press Done");
        // Clear writes 121 zeros. The second pass reopens the editor, and Default restores the
        // default pattern.
        assertEquals("0".repeat(121), TestGame.saved().crosshairPattern());
        game.run("screen pause", "press Keystroke HUD", "press Crosshair", "press Edit Crosshair", "press Default", "press Done", "press Done");
        assertEquals(ModConfig.defaults().crosshairPattern(), TestGame.saved().crosshairPattern());
    }

    @Test
    void newUiTabsLeadBackWithTheEditsKept() {
        game.run("size 854 480", "press New UI", "press Crosshair", "press Edit Crosshair", "press Dynamic Crosshair", "press Clear", "press Modules");
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        assertTrue(game.runner.widget("Hide Chat Notice").visible, "the Modules tab is open");
        game.run("press Done");
        // Leaving through the Modules tab still keeps the toggle and the cleared pattern, and
        // editing the pattern does not switch the custom crosshair on.
        assertTrue(TestGame.saved().dynamicCrosshairDisabled());
        assertEquals("0".repeat(121), TestGame.saved().crosshairPattern());
        assertFalse(TestGame.saved().showCustomCrosshair());
    }
}
