/*
 * Sets up the client side: loads the saved config, starts the background update check, and wires
 * the HUD and screen hooks. The vanilla mob-effect HUD element is replaced with an empty renderer.
 * The vanilla crosshair is drawn only when the custom crosshair is off, and the mod's own HUD
 * element is added last; each of these reads the shared static config. Pause screens get a button
 * that opens the config screen on a copy of that config, which saveConfig later swaps in and
 * persists. Title screens get the update notice attached.
 */
package dev.mitera.keystrokemod;

import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.ui.ModConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class KeystrokeModClient implements ClientModInitializer {
	private static final Identifier HUD_ELEMENT_ID = Identifier.fromNamespaceAndPath("keystroke_mod", "main_hud");
	/**
	 * Shared by the HUD lambdas, the tick handler and the pause button. It stays null until
	 * loaded, so the render paths check it before use.
	 */
	private static ModConfig config;

	@Override
	public void onInitializeClient() {
		config = ModConfig.load();
		UpdateChecker.start();

		// The replacement never calls the original, so the vanilla status-effect icons are not
		// drawn at all.
		HudElementRegistry.replaceElement(VanillaHudElements.MOB_EFFECTS, original -> (drawContext, tickCounter) -> {
		});
		HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR, original -> (drawContext, tickCounter) -> {
			// Falls back to the vanilla crosshair while the config is still null.
			if (config == null || !config.showCustomCrosshair()) original.extractRenderState(drawContext, tickCounter);
		});
		HudElementRegistry.addLast(HUD_ELEMENT_ID, (drawContext, tickCounter) -> {
			if (config != null) HudRenderer.render(drawContext, config);
		});

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (screen instanceof PauseScreen) addPauseMenuButton(screen);
			if (screen instanceof TitleScreen titleScreen) UpdateChecker.attach(titleScreen);
		});
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// Loads the config here if it is still null, so the next line can dereference it
			// without a check.
			if (config == null) config = ModConfig.load();
			// Checked every tick, so the chat notice stays hidden on every later join too.
			if (config.hideChatWarning()) SystemToast.forceHide(client.gui.toastManager(), SystemToast.SystemToastId.UNSECURE_SERVER_WARNING);
		});
	}

	private static void addPauseMenuButton(Screen screen) {
		int x = screen.width / 2 - 100;
		// Centres a 200-pixel button horizontally. On a 320x240 screen this gives x=60 and y=188.
		int y = screen.height / 4 + 128;
		Screens.getWidgets(screen).add(Button.builder(Component.translatableWithFallback("screen.keystroke_mod.button", "Keystroke HUD"), button -> {
			Minecraft client = Minecraft.getInstance();
			// Hands the screen a copy, so edits there leave the live config untouched until
			// saveConfig replaces it.
			if (client != null) client.setScreenAndShow(new ModConfigScreen(screen, config.copy()));
		}).bounds(x, y, 200, 20).build());
	}

	public static ModConfig config() {
		return config;
	}

	/**
	 * Swaps the shared reference before saving, so the HUD reads the new values from the next
	 * frame on.
	 */
	public static void saveConfig(ModConfig newConfig) {
		config = newConfig;
		config.save();
	}
}
