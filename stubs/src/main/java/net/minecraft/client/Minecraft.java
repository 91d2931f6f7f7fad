// Stand-in for the game client: holds the options, the player and world once joined, the open
// screen, the font, the HUD's toasts, the window, the textures and the times of the frames drawn.
// It renders nothing itself.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** The entity under the crosshair, or null. */
    public Entity crosshairPickEntity;
    private final Window window;
    private final TextureManager textureManager = new TextureManager();
    private final Deque<Long> frameTimes = new ArrayDeque<>();

    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        window = new Window(guiScaledWidth, guiScaledHeight);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Called once for each frame drawn. */
    public void frameDrawn() {
        frameTimes.addLast(System.nanoTime());
    }

    /** The number of frames drawn in the last second. */
    public int getFps() {
        long since = System.nanoTime() - 1_000_000_000L;
        while (!frameTimes.isEmpty() && frameTimes.peekFirst() < since) frameTimes.removeFirst();
        return frameTimes.size();
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** Makes the screen the open one and lays it out at the window's GUI-scaled size; null closes it. */
    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
