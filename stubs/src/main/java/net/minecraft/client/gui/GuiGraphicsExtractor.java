// Stand-in for the game's GUI draw target: no renderer, it records every draw call as one line,
// in screen coordinates after the pose, so that a frame can be printed and read.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> calls = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** The draw calls so far, one line each. */
    public List<String> calls() {
        return calls;
    }

    public void record(String line) {
        calls.add(line);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add("fill " + box(x1, y1, x2, y2) + " " + hex(color));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        calls.add("gradient " + box(x1, y1, x2, y2) + " " + hex(top) + " " + hex(bottom));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        boolean found = Minecraft.getInstance().getTextureManager().exists(texture);
        // The pipeline, u, v, region and texture sizes are ignored here, unlike the game, which
        // samples that region of the texture.
        calls.add("blit " + texture + (found ? "" : " MISSING") + " " + box(x, y, x + width, y + height) + " " + hex(color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    /**
     * The font and shadow flag are ignored here, and the scale shown is only m00 of the pose,
     * whereas the game draws the glyphs, with a shadow when the flag is set.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        float scale = pose.m00();
        calls.add("text \"" + text + "\" " + Math.round(at.x) + "," + Math.round(at.y) + (scale == 1.0F ? "" : " x" + scale) + " " + hex(color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, text.getStyle().shadow());
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        calls.add("item " + stack.getItem() + " " + box(x, y, x + 16, y + 16));
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Nothing is clipped here, whereas the game clips later draws to the box until disabled.
        calls.add("scissor " + box(x1, y1, x2, y2));
    }

    public void disableScissor() {
        calls.add("scissor off");
    }

    private String box(int x1, int y1, int x2, int y2) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        return Math.round(from.x) + "," + Math.round(from.y) + ".." + Math.round(to.x) + "," + Math.round(to.y);
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
