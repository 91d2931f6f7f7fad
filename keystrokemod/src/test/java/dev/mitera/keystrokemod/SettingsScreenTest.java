/*
 * Exercises the settings screen opened from the pause menu. The screen edits a copy that only Done
 * applies and saves, while a few choices are written to their own files at once. The tests cover
 * the new UI's tabs and module pages, saving a theme, sidebar scrolling and dragging HUD previews.
 * Each test saves defaults and reopens the screen first, so every test starts from the same state.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mitera.keystrokemod.config.HudTheme;
import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.config.MovementSettings;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

import java.util.List;

import net.minecraft.client.gui.screens.PauseScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsScreenTest {
    private static TestGame game;

    @BeforeAll
    static void join() {
        game = TestGame.joined();
    }

    @BeforeEach
    void openFromPauseMenu() {
        KeystrokeModClient.saveConfig(ModConfig.defaults());
        game.run("screen pause", "press Keystroke HUD");
    }

    @Test
    void pauseButtonOpensSettingsOnACopyAndDoneSavesIt() {
        assertInstanceOf(ModConfigScreen.class, game.runner.client().screen);
        game.run("press Keystrokes", "press Keystrokes: ON");
        // The toggle only changes the screen's copy; the live config keeps showing keystrokes
        // until Done.
        assertTrue(KeystrokeModClient.config().showKeystrokes(), "the live settings are untouched until Done");
        game.run("press Done");
        assertInstanceOf(PauseScreen.class, game.runner.client().screen);
        assertFalse(KeystrokeModClient.config().showKeystrokes());
        assertFalse(TestGame.saved().showKeystrokes());
        // Reset followed by Done puts every saved setting back to its default.
        game.run("press Keystroke HUD", "press Reset", "press Done");
        assertEquals(ModConfig.defaults(), TestGame.saved());
    }

    @Test
    void newUiDockTabsModulePagesAndOptionsAreSaved() {
        game.run("press New UI", "press Font", "press Modules");
        // The font choice is written to its own file straight away, before Done.
        assertEquals("Lato Bold", TestGame.read("keystroke_font.txt"));
        game.run("press Armor Value", "press Armor Layout", "press Durability Bar", "press General", "press Potions");
        // Sliding to the left end leaves Potions Size and Opacity at the 60 and 15 asserted below.
        game.slide("Potions Size", false);
        game.slide("Roundedness", false);
        game.run("press < Back");
        game.slide("Opacity", false);
        game.run("press Panel: Center", "press Done");
        // Module roundedness goes to the module styles file as soon as it is slid, not at Done.
        assertTrue(TestGame.read("keystroke_module_styles.json").contains("\"roundedness\": 0"), "a module's roundedness is saved at once");
        ModConfig saved = TestGame.saved();
        assertTrue(saved.frostedUi());
        // Panel: Center is stored as dock 1.
        assertEquals(1, saved.settingsDock());
        assertEquals(ModConfig.ARMOR_VALUE_PERCENT, saved.armorValueMode());
        assertTrue(saved.armorCompactLayout());
        assertTrue(saved.armorDurabilityBar());
        assertEquals(60, saved.potionScale());
        assertEquals(15, saved.opacity());
        game.run("press Keystroke HUD", "press Reset", "press Done");
        assertTrue(TestGame.saved().frostedUi(), "reset keeps the UI style and dock");
        // Reset returns everything to defaults except the UI style and dock chosen here.
        assertEquals(ModConfig.defaults().withFrostedUi(true).withSettingsDock(1), TestGame.saved());
    }

    @Test
    void builtInThemeIsChosenSavedUnderANameAndDrawn() {
        // Picking Ice and saving it under the typed name adds a custom theme with Ice's colours
        // and selects that theme.
        game.run("press Theme", "press Theme: Default", "press Ice", "type Frost", "press Save Theme");
        assertTrue(game.runner.widget("Theme: Frost").visible, "the saved theme is selected");
        assertTrue(game.frame("text").stream().noneMatch(line -> line.contains(" #00")), "the old UI's title, hint and color codes show");
        game.run("press Done");
        assertEquals(List.of(new HudTheme("Frost", 0xD9ECFF, 0x9FD4FF)), TestGame.saved().customThemes());
        game.run("screen none");
        // With no screen open, the HUD draws the new theme: tiles in D9ECFF at the default alpha
        // 0xA6 (65% of 255 is 165.75) and text in 9FD4FF.
        assertTrue(game.frame().containsAll(List.of("blit keystroke_mod:textures/gui/tile_inactive_1.png 10,42..40,72 #A6D9ECFF", "text \"A\" 22,53 #FF9FD4FF")));
    }

    @Test
    void sidebarScrollsOnlyWithinItsRows() {
        game.run("press New UI", "press Panel: Center");
        // The indices are sidebar rows. One scroll step hides row 5 and brings row 7 into view; a
        // far larger scroll stops at the end, where row 14 shows.
        assertFalse(game.runner.client().screen.widgetList().get(9).visible);
        game.run("scroll 300 150 -1");
        assertFalse(game.runner.client().screen.widgetList().get(5).visible);
        assertTrue(game.runner.client().screen.widgetList().get(7).visible);
        game.run("scroll 300 150 -20");
        assertTrue(game.runner.client().screen.widgetList().get(14).visible, "the last row can be reached");
    }

    @Test
    void draggingPreviewsMovesThemOnScreenAndSavesThePlace() {
        game.run("click 20 20", "drag 120 60", "release 120 60");
        game.run("click 20 140", "drag 1000 -50", "release 1000 -50");
        game.run("click 20 190", "drag 30 100", "release 30 100");
        // The movement file already begins with "{" once a preview is released, before Done is
        // pressed.
        assertEquals("{", TestGame.read("keystroke_movement.json").substring(0, 1), "an overlay's place is saved on release");
        assertEquals(18, MovementSettings.INSTANCE.sprint.x);
        // Sprint moved by (+10, -90), so its text goes from 14,185 in HudTest to the 24,95 checked
        // below.
        assertEquals(90, MovementSettings.INSTANCE.sprint.y);
        game.run("press Done");
        ModConfig saved = TestGame.saved();
        // Keystrokes grabbed at 20,20 and dropped at 120,60 move by (100, 40), from 10,10 to
        // 110,50.
        assertEquals(110, saved.keystrokesX());
        assertEquals(50, saved.keystrokesY());
        // FPS dragged past the corner is held on screen: x is 427 - 54, its width, and y is 0.
        assertEquals(427 - 54, saved.fpsX());
        assertEquals(0, saved.fpsY());
        assertTrue(game.frame().contains("text \"Sprint\" 24,95 #FFFFFFFF"));
    }
}
