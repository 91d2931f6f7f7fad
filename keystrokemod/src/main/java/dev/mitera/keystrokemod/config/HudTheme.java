/*
 * Immutable color theme made of a name and two 24-bit RGB colors. The constructor normalizes every
 * instance, including the built-in ones.
 */
package dev.mitera.keystrokemod.config;

import java.util.List;

public record HudTheme(String name, int primaryColor, int secondaryColor) {
    public static final List<HudTheme> BUILT_IN = List.of(
        new HudTheme("Default", 0x00FFFFFF, 0x00FFFFFF),
        new HudTheme("Ice", 0x00D9ECFF, 0x009FD4FF),
        new HudTheme("Mint", 0x00E1FFF0, 0x0090E0B2),
        new HudTheme("Sunset", 0x00FFE5D6, 0x00FFB37A),
        new HudTheme("Rose", 0x00FFE0EA, 0x00FF9FC1),
        new HudTheme("Cyber", 0x00D9F7FF, 0x006BE3FF)
    );

    public HudTheme {
        // Null or blank names become "Custom"; other names are trimmed.
        name = name == null || name.isBlank() ? "Custom" : name.trim();
        primaryColor = sanitizeColor(primaryColor);
        secondaryColor = sanitizeColor(secondaryColor);
    }

    /**
     * Clears the alpha byte, so 0xFF123456 becomes 0x00123456.
     */
    public static int sanitizeColor(int color) { return color & 0x00FFFFFF; }
}
