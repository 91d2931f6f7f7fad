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
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class KeystrokeModClient implements ClientModInitializer {
	private static final Identifier HUD_ELEMENT_ID = Identifier.fromNamespaceAndPath("keystroke_mod", "main_hud");
	private static ModConfig config;

	@Override
	public void onInitializeClient() {
		config = ModConfig.load();

		HudElementRegistry.replaceElement(VanillaHudElements.CROSSHAIR,
				original -> (drawContext, tickCounter) -> {
					if (config == null || !config.showCustomCrosshair()) {
						original.extractRenderState(drawContext, tickCounter);
					}
				});

		// Added last so it draws above the vanilla HUD elements.
		HudElementRegistry.addLast(HUD_ELEMENT_ID, (drawContext, tickCounter) -> {
			if (config != null) {
				HudRenderer.render(drawContext, config);
			}
		});

		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (screen instanceof PauseScreen) {
				addPauseMenuButton(screen);
			}
		});

		// Retries loading each tick while config is null. Until then, the HUD and crosshair hooks
		// fall back.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (config == null) {
				config = ModConfig.load();
			}
		});
	}

	private static void addPauseMenuButton(Screen screen) {
		int x = screen.width / 2 - 100;
		// The 200-wide button is centered by taking 100 off the midpoint.
		int y = screen.height / 4 + 128;
		Screens.getWidgets(screen).add(
				Button.builder(
						Component.translatable("screen.keystroke_mod.button"),
						button -> {
							Minecraft client = Minecraft.getInstance();
							if (client != null) {
								// The screen edits a copy, so live settings change only through
								// saveConfig.
								client.setScreen(new ModConfigScreen(screen, config.copy()));
							}
						})
						.bounds(x, y, 200, 20)
						.build());
	}

	public static ModConfig config() {
		return config;
	}

	public static void saveConfig(ModConfig newConfig) {
		// The live reference is swapped before saving, so the HUD uses the new values even if
		// saving fails.
		config = newConfig;
		config.save();
	}
}
