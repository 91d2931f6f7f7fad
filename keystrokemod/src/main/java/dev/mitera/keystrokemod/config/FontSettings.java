/*
 * Stores the HUD font choice as plain text in the Fabric config directory. The file is read once
 * at class load and rewritten by select. Only "Lato Bold" and "Minecraft" are kept as given; any
 * other name becomes "Noto Sans Bold".
 */
package dev.mitera.keystrokemod.config;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FontSettings {
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("keystroke_font.txt");
    /**
     * PATH must be initialized above this line, because load() reads it during class
     * initialization.
     */
    private static String selected = load();

    private FontSettings() {}

    public static String selected() { return selected; }

    public static String resource() {
        // "Minecraft" and "Noto Sans Bold" both map to "ui".
        return selected.equals("Lato Bold") ? "lato" : "ui";
    }

    public static void select(String value) {
        selected = value.equals("Lato Bold") || value.equals("Minecraft") ? value : "Noto Sans Bold";
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, selected);
        } catch (Exception e) {
            System.err.println("Could not save font choice: " + e.getMessage());
        }
    }

    private static String load() {
        try {
            // trim() lets a value with a trailing newline still match.
            String value = Files.readString(PATH).trim();
            if (value.equals("Lato Bold") || value.equals("Minecraft")) return value;
        } catch (Exception ignored) {}
        return "Noto Sans Bold"; // default font
    }
}
