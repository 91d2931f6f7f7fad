/*
 * Holds position, scale and on/off state for the sprint and crouch HUD indicators. They are loaded
 * once into INSTANCE from JSON in the Fabric config directory and written back by save. Loading
 * rebuilds missing entries and clamps values; any failure falls back to defaults.
 */
package dev.mitera.keystrokemod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class MovementSettings {
    public static final class Entry {
        public boolean enabled = true;
        public int x;
        public int y;
        public int scale = 100;
        public Entry(int x, int y) { this.x = x; this.y = y; }
        /**
         * Gson can use this constructor, so fields absent from the JSON keep enabled = true and
         * scale = 100.
         */
        private Entry() { }
    }
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("keystroke_movement.json");

    public static final MovementSettings INSTANCE = load();
    public Entry sprint = new Entry(8, 180);
    public Entry crouch = new Entry(8, 204);
    /**
     * true selects the sprint entry; false selects the crouch entry.
     */
    public Entry get(boolean sprinting) { return sprinting ? sprint : crouch; }

    private static MovementSettings load() {
        try (BufferedReader reader = Files.newBufferedReader(PATH)) {
            MovementSettings settings = GSON.fromJson(reader, MovementSettings.class);
            if (settings != null) {
                // An explicit null in the JSON replaces the initialized entry, so it is rebuilt
                // here.
                if (settings.sprint == null) settings.sprint = new Entry(8, 180);
                if (settings.crouch == null) settings.crouch = new Entry(8, 204);
                for (Entry entry : new Entry[] { settings.sprint, settings.crouch }) {
                    // Scale is held to 50..200, so 300 becomes 200; negative coordinates become 0.
                    entry.scale = Math.max(50, Math.min(200, entry.scale));
                    entry.x = Math.max(0, entry.x); entry.y = Math.max(0, entry.y);
                }
                return settings;
            }
        } catch (Exception ignored) {}
        // Reached for a missing or unreadable file or a JSON null. Nothing is written until save()
        // is called.
        return new MovementSettings();
    }

    public void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(PATH)) { GSON.toJson(this, writer); }
        } catch (Exception e) {
            System.err.println("Could not save movement HUD settings: " + e.getMessage());
        }
    }
}
