/*
 * Starts the client over a settings file cut off mid-value: the client runs on defaults in memory
 * and leaves the broken text on disk as it was.
 */
package dev.mitera.keystrokemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.mitera.keystrokemod.config.ModConfig;

import org.junit.jupiter.api.Test;

class BrokenConfigStartTest {
    @Test
    void brokenFileGivesDefaultsInMemoryAndStaysAsItIs() {
        TestGame.write("keystroke_mod.json", "{\"opacity\": ");
        TestGame.start();
        assertEquals(ModConfig.defaults(), KeystrokeModClient.config());
        assertEquals("{\"opacity\": ", TestGame.read("keystroke_mod.json"));
    }
}
