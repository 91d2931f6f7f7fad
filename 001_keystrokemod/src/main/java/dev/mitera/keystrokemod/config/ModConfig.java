package dev.mitera.keystrokemod.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every wither rebuilds the whole record, so the constructor arguments must stay in component
 * order; adding a component means updating defaults, sanitize, copy and every wither.
 */
public record ModConfig(
    boolean showKeystrokes,
    boolean showFps,
    boolean showCps,
    boolean showPotions,
    boolean showArmor,
    boolean showCustomCrosshair,
    int opacity,
    int roundedness,
    int keystrokesScale,
    int fpsScale,
    int cpsScale,
    int potionScale,
    int armorScale,
    int crosshairScale,
    int keystrokesX,
    int keystrokesY,
    int fpsX,
    int fpsY,
    int cpsX,
    int cpsY,
    int potionX,
    int potionY,
    int armorX,
    int armorY,
    String crosshairPattern
) {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("keystroke_mod.json");
    /**
     * The crosshair pattern is always this value squared in length: 11 * 11 = 121 characters.
     */
    public static final int CROSSHAIR_GRID_SIZE = 11;
    // Row-major 11x11 grid, '1' marks a filled pixel.
    private static final String DEFAULT_CROSSHAIR_PATTERN = "0000000000000000000000000001000000000010000000000100000001111111000000010000000000100000000001000000000000000000000000000";

    public static ModConfig defaults() {
        // Arguments follow component order: opacity 65, roundedness 1, every scale 100, then the
        // x/y pairs in the order keystrokes, fps, cps, potion, armor.
        return new ModConfig(true, true, true, true, true, false, 65, 1, 100, 100, 100, 100, 100, 100, 10, 10, 10, 132, 10, 168, 10, 206, 150, 10, DEFAULT_CROSSHAIR_PATTERN);
    }

    /**
     * Only a missing file gets defaults written back; an empty, unreadable or malformed file
     * yields defaults in memory and is left as it is on disk.
     */
    public static ModConfig load() {
        if (!Files.exists(CONFIG_PATH)) {
            ModConfig config = defaults();
            config.save();
            return config;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
            // A null result, as from an empty file, falls back to defaults; anything parsed goes
            // through sanitize so out-of-range values never reach the caller.
            return loaded == null ? defaults() : sanitize(loaded);
        } catch (IOException | JsonParseException exception) {
            return defaults();
        }
    }

    private static ModConfig sanitize(ModConfig config) {
        // Zero or negative opacity takes the default 65 instead of the lower bound; other values
        // clamp to 15..100, so 5 becomes 15 and 250 becomes 100.
        int normalizedOpacity = Math.max(15, Math.min(100, config.opacity <= 0 ? defaults().opacity : config.opacity));
        return new ModConfig(
            config.showKeystrokes,
            config.showFps,
            config.showCps,
            config.showPotions,
            config.showArmor,
            config.showCustomCrosshair,
            normalizedOpacity,
            Math.max(0, Math.min(3, config.roundedness)),
            normalizeScale(config.keystrokesScale),
            normalizeScale(config.fpsScale),
            normalizeScale(config.cpsScale),
            normalizeScale(config.potionScale),
            normalizeScale(config.armorScale),
            normalizeScale(config.crosshairScale),
            Math.max(0, config.keystrokesX),
            Math.max(0, config.keystrokesY),
            Math.max(0, config.fpsX),
            Math.max(0, config.fpsY),
            Math.max(0, config.cpsX),
            Math.max(0, config.cpsY),
            Math.max(0, config.potionX),
            Math.max(0, config.potionY),
            Math.max(0, config.armorX),
            Math.max(0, config.armorY),
            normalizePattern(config.crosshairPattern)
        );
    }

    /**
     * Zero or negative scale means 100; anything else clamps to 60..175, so 30 becomes 60 and 200
     * becomes 175.
     */
    private static int normalizeScale(int value) {
        return Math.max(60, Math.min(175, value <= 0 ? 100 : value));
    }

    /**
     * Null or any length other than 121 gives the default pattern; otherwise every character that
     * is not '1' becomes '0', so "1x0..." turns into "100...".
     */
    private static String normalizePattern(String pattern) {
        int expectedLength = CROSSHAIR_GRID_SIZE * CROSSHAIR_GRID_SIZE;
        if (pattern == null || pattern.length() != expectedLength) {
            return DEFAULT_CROSSHAIR_PATTERN;
        }

        StringBuilder normalized = new StringBuilder(expectedLength);
        for (int i = 0; i < expectedLength; i++) {
            char character = pattern.charAt(i);
            normalized.append(character == '1' ? '1' : '0');
        }
        return normalized.toString();
    }

    /**
     * The parent directory is created first so a fresh config directory does not fail the write.
     * IO errors are swallowed, so callers cannot tell whether the file was written.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException ignored) {
        }
    }

    public ModConfig copy() {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowKeystrokes(boolean value) {
        return new ModConfig(value, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowFps(boolean value) {
        return new ModConfig(showKeystrokes, value, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowCps(boolean value) {
        return new ModConfig(showKeystrokes, showFps, value, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowPotions(boolean value) {
        return new ModConfig(showKeystrokes, showFps, showCps, value, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowArmor(boolean value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, value, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withShowCustomCrosshair(boolean value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, value, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    /**
     * Unlike sanitize, zero or negative input is not mapped to the default here: 0 becomes 15.
     */
    public ModConfig withOpacity(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, Math.max(15, Math.min(100, value)), roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withRoundedness(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, Math.max(0, Math.min(3, value)), keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withKeystrokesScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, normalizeScale(value), fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withFpsScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, normalizeScale(value), cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withCpsScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, normalizeScale(value), potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withPotionScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, normalizeScale(value), armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withArmorScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, normalizeScale(value), crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withCrosshairScale(int value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, normalizeScale(value), keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withCrosshairPattern(String value) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, normalizePattern(value));
    }

    /**
     * Positions are stored as given; negatives are floored to 0 only when the file is next loaded.
     */
    public ModConfig withKeystrokesPosition(int x, int y) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, x, y, fpsX, fpsY, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withFpsPosition(int x, int y) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, x, y, cpsX, cpsY, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withCpsPosition(int x, int y) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, x, y, potionX, potionY, armorX, armorY, crosshairPattern);
    }

    public ModConfig withPotionPosition(int x, int y) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, x, y, armorX, armorY, crosshairPattern);
    }

    public ModConfig withArmorPosition(int x, int y) {
        return new ModConfig(showKeystrokes, showFps, showCps, showPotions, showArmor, showCustomCrosshair, opacity, roundedness, keystrokesScale, fpsScale, cpsScale, potionScale, armorScale, crosshairScale, keystrokesX, keystrokesY, fpsX, fpsY, cpsX, cpsY, potionX, potionY, x, y, crosshairPattern);
    }
}
