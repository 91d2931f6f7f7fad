// Stand-in for the game client: holds the options, the player and world once joined, the open
// screen, the font, the HUD's toasts, the window and the textures. It renders nothing itself.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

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
    private final int fps = 60;

    public Minecraft(int guiScaledWidth, int guiScaledHeight) {
        window = new Window(guiScaledWidth, guiScaledHeight);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public int getFps() {
        return fps;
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
