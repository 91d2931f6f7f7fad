/*
 * Draws the frosted-glass look of the configuration screens: rounded gradient rectangles, panels,
 * a brand badge, toggle pills, button skins and slider skins, with text styled in the font picked
 * in FontSettings. Each shape goes through rounded, which first asks cachedRounded to rasterize
 * the shape once into a registered DynamicTexture and blit it. When the cache is full, rounded
 * draws the shape directly with gradient and per-pixel fills. The SHAPES map and the cachedPixels
 * counter are static, shared by every caller, and no entry is ever removed. widgets walks a
 * screen's children and skins each visible button, letting edit boxes and sliders render
 * themselves.
 */
package dev.mitera.keystrokemod.ui;

import com.mojang.blaze3d.platform.NativeImage;

import dev.mitera.keystrokemod.config.FontSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;

/** Shared frosted-glass renderers for the configuration screens. */
public final class FrostedUi {
    /**
     * Resolved on every text() call, so a font change shows up on the next frame. The name
     * "Minecraft" maps to the vanilla default font, and any other choice maps to a resource in the
     * keystroke_mod namespace.
     */
    private static FontDescription uiFont() {
        if (FontSettings.selected().equals("Minecraft"))
            return new FontDescription.Resource(Identifier.fromNamespaceAndPath("minecraft", "default"));
        return new FontDescription.Resource(Identifier.fromNamespaceAndPath("keystroke_mod", FontSettings.resource()));
    }

    static Component text(String value) {
        return Component.literal(value).withStyle(style -> style.withFont(uiFont()).withoutShadow());
    }

    /**
     * copy() is styled rather than the argument itself, so the caller's component keeps its
     * original style.
     */
    static Component text(Component value) {
        return value.copy().withStyle(style -> style.withFont(uiFont()).withoutShadow());
    }

    /**
     * Immutable map from icon name to texture id. A name outside these five makes get return null.
     */
    private static final Map<String, Identifier> ICONS = Stream.of("settings", "box", "palette", "crosshair", "keyboard")
        .collect(Collectors.toUnmodifiableMap(name -> name, name -> Identifier.fromNamespaceAndPath("keystroke_mod",
            "textures/gui/icons/" + name + ".png")));

    private static void drawIcon(GuiGraphicsExtractor g, String name, int x, int y, int size) {
        // Samples the whole 96x96 image and scales it into a size-by-size square.
        g.blit(RenderPipelines.GUI_TEXTURED, ICONS.get(name), x, y, 0, 0, size, size, 96, 96, 96, 96);
    }

    private static void icon(GuiGraphicsExtractor g, String name, int x, int y, int color) {
        // Maps a tab label to its icon. Any unmatched label, "Crosshair" included, gets the
        // crosshair icon.
        String asset = switch (name) { case "General" -> "settings"; case "Modules" -> "box"; case "Theme", "Themes" -> "palette"; default -> "crosshair"; };
        drawIcon(g, asset, x, y, 14);
    }
    private FrostedUi() {}

    /**
     * Cache key. Position is left out, so equal rectangles at different places share one texture.
     * Colors and scale are part of the key, so a hover color or a GUI scale change adds a new
     * entry.
     */
    private record Shape(int width, int height, int radius, int top, int bottom, int scale) {}

    private static final Map<Shape, Identifier> SHAPES = new HashMap<>();
    /**
     * Total device pixels across all cached textures.
     */
    private static long cachedPixels;

    private static boolean cachedRounded(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int top, int bottom, int scale) {
        Shape shape = new Shape(w, h, radius, top, bottom, scale);
        Identifier id = SHAPES.get(shape);
        int pw = w * scale;
        int ph = h * scale;
        if (id == null) {
            // A false return makes rounded draw directly. For example, a 200x100 shape at scale 3
            // costs 600*300 = 180,000 pixels against the 8,000,000 budget.
            if (SHAPES.size() >= 256 || cachedPixels + (long) pw * ph > 8_000_000L) return false;
            NativeImage pixels = new NativeImage(pw, ph, false);
            // The radius is clamped to half the shorter side in device pixels. A radius of 8 on a
            // 30x16 pill at scale 2 gives min(16, 16) = 16, which makes fully round ends.
            double r = Math.max(0, Math.min(radius * scale, Math.min(pw, ph) / 2.0));
            for (int row = 0; row < ph; row++) {
                int color = gradientColor(top, bottom, row, ph);
                for (int col = 0; col < pw; col++) {
                    // dx and dy give the distance from the pixel center into its corner zone. Both
                    // are zero in the straight bands, where coverage stays 1.
                    double dx = Math.max(0, Math.max(r - col - 0.5, col + 0.5 - (pw - r)));
                    double dy = Math.max(0, Math.max(r - row - 0.5, row + 0.5 - (ph - r)));
                    // Coverage ramps from 1 to 0 across one pixel around the arc at distance r,
                    // which antialiases the edge.
                    double coverage = r == 0 ? 1 : Math.max(0, Math.min(1, r + 0.5 - Math.hypot(dx, dy)));
                    pixels.setPixel(col, row, (color & 0x00FFFFFF) | ((int) Math.round((color >>> 24) * coverage) << 24));
                }
            }
            // The id comes from the map size before insertion. Entries are never removed, so ids
            // 0, 1, 2 and so on stay unique.
            id = Identifier.fromNamespaceAndPath("keystroke_mod", "rounded_cache/" + SHAPES.size());
            DynamicTexture texture = new DynamicTexture(() -> "Keystroke rounded surface", pixels);
            Minecraft.getInstance().getTextureManager().register(id, texture);
            SHAPES.put(shape, id);
            cachedPixels += (long) pw * ph;
        }
        // Blits the device-resolution texture into w by h GUI units, so it stays sharp at the
        // current scale.
        g.blit(RenderPipelines.GUI_TEXTURED, id, x, y, 0, 0, w, h, pw, ph, pw, ph);
        return true;
    }

    /** Draws an antialiased rounded rectangle with a vertical gradient, using a cached texture when possible. */
    public static void rounded(GuiGraphicsExtractor g, int x, int y, int w, int h, int radius, int top, int bottom) {
        if (w <= 0 || h <= 0) return;
        // A fractional GUI scale rounds up, so 2.5 becomes 3, and the minimum is 1.
        int scale = Math.max(1, (int) Math.ceil(Minecraft.getInstance().getWindow().getGuiScale()));
        if (cachedRounded(g, x, y, w, h, radius, top, bottom, scale)) return;
        int pw = w * scale;
        int ph = h * scale;
        double r = Math.max(0, Math.min(radius * scale, Math.min(pw, ph) / 2.0));

        // The fallback path works in device pixels relative to x,y. The pop restores the caller's
        // pose.
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(1f / scale, 1f / scale);
        int cornerRows = (int) Math.ceil(r);
        // The band between the corner rows is one gradient fill. It is skipped when the top and
        // bottom corners meet.
        if (ph > cornerRows * 2) g.fillGradient(0, cornerRows, pw, ph - cornerRows,
            gradientColor(top, bottom, cornerRows, ph), gradientColor(top, bottom, ph - cornerRows - 1, ph));

        // Each corner row is drawn together with its mirror from the bottom edge. When the height
        // is odd, the middle row would be its own mirror, and the check keeps it from being drawn
        // twice.
        for (int row = 0; row < cornerRows; row++) {
            roundedRow(g, pw, row, r - row - 0.5, r, gradientColor(top, bottom, row, ph));
            int mirror = ph - row - 1;
            if (mirror != row) roundedRow(g, pw, mirror, r - row - 0.5, r, gradientColor(top, bottom, mirror, ph));
        }
        g.pose().popMatrix();
    }

    /**
     * Interpolates each 8-bit channel, alpha included, with t = row/(height-1). For example, with
     * alpha going from 0xFF to 0x00 over height 3, row 1 has t = 0.5, which rounds 127.5 to 128. A
     * height of 0 or 1 returns the top color.
     */
    private static int gradientColor(int top, int bottom, int row, int height) {
        float t = height <= 1 ? 0 : (float) row / (height - 1);
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            color |= Math.round((top >>> shift & 0xFF) * (1 - t) + (bottom >>> shift & 0xFF) * t) << shift;
        }
        return color;
    }

    /**
     * dy is the vertical distance from the row center to the arc center. first is the leftmost
     * column the arc touches within the row. solid is the first column fully inside the shape,
     * capped at half the width.
     */
    private static void roundedRow(GuiGraphicsExtractor g, int width, int row, double dy, double radius, int color) {
        double minDy = Math.max(0, dy - 0.5);
        double maxDy = Math.min(radius, dy + 0.5);
        int first = (int) Math.floor(radius - Math.sqrt(Math.max(0, radius * radius - minDy * minDy)));
        int solid = (int) Math.ceil(radius - Math.sqrt(Math.max(0, radius * radius - maxDy * maxDy)));
        solid = Math.min(solid, width / 2);
        // The fully covered middle span is drawn as one fill.
        if (solid < width - solid) g.fill(solid, row, width - solid, row + 1, color);
        for (int column = first; column < solid; column++) {
            double coverage = 0;
            // Eight vertical samples across the row each add the column's horizontal overlap with
            // the arc. Dividing by 8 then gives the average coverage.
            for (int sample = 0; sample < 8; sample++) {
                double sampleDy = Math.max(0, dy - 0.5 + (sample + 0.5) / 8);
                double inset = radius - Math.sqrt(Math.max(0, radius * radius - sampleDy * sampleDy));
                coverage += Math.max(0, Math.min(1, column + 1 - inset));
            }
            int alpha = (int) Math.round((color >>> 24) * coverage / 8);
            if (alpha == 0) continue;
            int edgeColor = (color & 0x00FFFFFF) | (alpha << 24);
            g.fill(column, row, column + 1, row + 1, edgeColor);
            // The same edge pixel is mirrored on the right side.
            g.fill(width - column - 1, row, width - column, row + 1, edgeColor);
        }
    }
    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // The inner rectangle, inset by 1 with radius 6, covers the outer one and leaves a
        // one-pixel gradient rim.
        rounded(g, x, y, w, h, 7, 0xA596BCEB, 0x506584A8);
        rounded(g, x + 1, y + 1, w - 2, h - 2, 6, 0xB22C456D, 0xB0141237);
    }

    static void brand(GuiGraphicsExtractor g, int x, int y) {
        rounded(g, x, y, 30, 30, 4, 0xE923385A, 0xEF0D182B);
        drawIcon(g, "keyboard", x + 4, y + 4, 22);
        g.text(Minecraft.getInstance().font, text("Brightfern's Keystrokes"), x + 37, y + 5, 0xFFF2F6FF);
    }

    static void pill(GuiGraphicsExtractor g, int x, int y, boolean on) {
        // The knob sits at x+16 when on and at x+2 when off, leaving a 2-pixel margin inside the
        // 30-wide track either way.
        rounded(g, x, y, 30, 16, 8, on ? 0xFF617BFF : 0xFF43536D, on ? 0xFF6E54F6 : 0xFF344157);
        rounded(g, x + (on ? 16 : 2), y + 2, 12, 12, 6, 0xFFFFFFFF, 0xFFCBDDFF);
    }

    static void widgets(GuiGraphicsExtractor g, Iterable<? extends GuiEventListener> children, int mx, int my, float delta) {
        Font font = Minecraft.getInstance().font;
        for (GuiEventListener child : children)
            if (child instanceof AbstractWidget widget && widget.visible) {
                // These widget types keep their own rendering and get no button skin.
                if (widget instanceof EditBox || widget instanceof AbstractSliderButton) {
                    widget.extractRenderState(g, mx, my, delta);
                    continue;
                }
                int x = widget.getX();
                int y = widget.getY();
                int w = widget.getWidth();
                int h = widget.getHeight();
                // Labels reading "Coming Soon" are never highlighted and get dimmed text. An
                // inactive widget gets the highlighted colors.
                boolean unavailable = widget.getMessage().getString().equals("Coming Soon");
                boolean highlighted = !unavailable && (!widget.active || widget.isMouseOver(mx, my) || widget.isFocused());
                rounded(g, x, y, w, h, 5, highlighted ? 0xFF9ABEFF : 0x667DA9DF, 0x556D8AAD);
                rounded(g, x + 1, y + 1, w - 2, h - 2, 4, highlighted ? 0xEF5686FA : 0xB52C4266, highlighted ? 0xEF6B55E9 : 0xD01B2941);
                String label = widget.getMessage().getString();
                boolean tab = Set.of("General", "Modules", "Theme", "Themes", "Crosshair").contains(label);
                Component caption = text(label);
                // Clips the label to 3 pixels inside the button's side edges.
                g.enableScissor(x + 3, y, x + w - 3, y + h);
                if (tab) {
                    // Centers the 14-pixel icon, a 5-pixel gap and the text together, at least 4
                    // pixels from the left. For example, w = 100 with text width 40 puts the icon
                    // at x+20 and the text at x+39.
                    int start = x + Math.max(4, (w - font.width(caption) - 20) / 2);
                    icon(g, label, start, y + (h - 14) / 2, 0xFFCCDEF3);
                    g.text(font, caption, start + 19, y + (h - 8) / 2, 0xFFF0F5FF, false);
                } else g.centeredText(font, caption, x + w / 2, y + (h - 8) / 2, unavailable ? 0xFF8190A8 : 0xFFF0F5FF);
                g.disableScissor();
            }
    }

    static void slider(GuiGraphicsExtractor g, AbstractWidget widget, double value) {
        int x = widget.getX();
        int y = widget.getY();
        int w = widget.getWidth();
        g.centeredText(Minecraft.getInstance().font, text(widget.getMessage()), x + w / 2, y + 2, 0xFFEAF2FF);
        rounded(g, x + 5, y + 15, w - 10, 4, 2, 0xFF536F94, 0xFF405675);
        // value is a fraction along the track of width w-10. For example, w = 110 and value 0.5
        // put the knob center at x+55.
        int knob = x + 5 + (int) ((w - 10) * value);
        // The filled part runs up to the knob. At value 0 its width is 0, so rounded draws
        // nothing.
        rounded(g, x + 5, y + 15, knob - x - 5, 4, 2, 0xFF558DFF, 0xFF8A65FF);
        rounded(g, knob - 5, y + 12, 10, 10, 5, 0xFFE1EEFF, 0xFFB9D0FF);
        rounded(g, knob - 3, y + 14, 6, 6, 3, 0xFF759BFF, 0xFF695DF9);
    }

}
