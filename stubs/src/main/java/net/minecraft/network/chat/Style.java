// Stand-in for the game's text style: the font and whether the text has a shadow.
package net.minecraft.network.chat;

public record Style(FontDescription font, boolean shadow) {
    public static final Style EMPTY = new Style(null, true);

    public Style withFont(FontDescription font) {
        return new Style(font, shadow);
    }

    public Style withoutShadow() {
        return new Style(font, false);
    }
}
