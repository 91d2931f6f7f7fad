/*
 * Starts the game with no settings file and expects the start to have written ModConfig's defaults
 * to the config file. After joining a world, the first frame should hold the vanilla crosshair
 * line, no line naming mob_effects, and the FPS tile reading 1.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.mitera.keystrokemod.config.ModConfig;

import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void firstStartWritesDefaultsAndHooksTheHud() {
        TestGame game = TestGame.start();
        assertEquals(ModConfig.defaults(), TestGame.saved());

        game.run("join");
        List<String> frame = game.frame();
        assertTrue(frame.contains("vanilla crosshair"), "the custom crosshair is off by default");
        assertFalse(frame.stream().anyMatch(line -> line.contains("mob_effects")), "vanilla effect icons never show");
        assertTrue(frame.stream().anyMatch(line -> line.startsWith("text \"FPS: 1\" 16,137")), "the HUD element draws the FPS tile, one frame drawn");
    }
}
