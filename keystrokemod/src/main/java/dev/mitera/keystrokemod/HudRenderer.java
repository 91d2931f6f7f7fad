/*
 * Draws the mod's HUD overlays (key tiles, FPS and CPS readouts, potion and armor panels, sprint
 * and crouch tags, and a grid crosshair), plus the previews the settings screen drags around.
 * render skips everything without a live player or when the GUI is hidden, advances ClickCounter,
 * then draws each module the config enables at its stored position and scale. Sizes go through
 * scaled, a percent of a base pixel size, and the public width and height helpers use the same
 * formulas as the draw code, so drag bounds match what is drawn. Every tile goes through
 * drawSoftTile, which stretches a tinted rounded texture.
 */
package dev.mitera.keystrokemod;

import dev.mitera.keystrokemod.config.ModConfig;
import dev.mitera.keystrokemod.config.ModuleSettings;
import dev.mitera.keystrokemod.config.MovementSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class HudRenderer {
	private static final int PANEL_OUTLINE_COLOR = 0x20000000; // 12% black

	// Translucent wash drawn over pressed keys, in the module's animation color (white by default).
	private static final int PRESSED_OVERLAY_TINT = 0x55FFFFFF;
	private static final int TEXT_COLOR = 0xFFFFFFFF;
	private static final int ACTIVE_TEXT_COLOR = 0xFF000000;
	private static final int SUBTLE_TEXT_COLOR = 0xFFEFF3EF;
	/**
	 * Base sizes in GUI pixels at 100% scale. Three 30px keys plus two 2px gaps make 94, the width
	 * of the W/A/S/D block; two 46px click tiles plus one gap also make 94.
	 */
	private static final int BASE_GAP = 2;
	private static final int BASE_KEY_SIZE = 30;
	private static final int BASE_SPACE_WIDTH = 94;
	private static final int BASE_CLICK_WIDTH = 46;
	private static final int BASE_POTION_WIDTH = 118;
	private static final int BASE_ARMOR_WIDTH = 56;
	// One piece's column in the compact (horizontal) armor layout; one column plus padding is
	// BASE_ARMOR_WIDTH.
	private static final int ARMOR_COLUMN_STEP = 52;
	/**
	 * One crosshair grid cell is this many pixels at 100%, so at crosshairScale 300 each cell is
	 * 3px.
	 */
	private static final int BASE_CROSSHAIR_PIXEL = 1;
	private static final int CROSSHAIR_COLOR = 0xFFC0C0C0;

	// 32px tile textures, one per roundedness level.
	private static final Identifier[] KEY_TEXTURES = {
			Identifier.fromNamespaceAndPath("keystroke_mod", "textures/gui/tile_inactive_0.png"),
			Identifier.fromNamespaceAndPath("keystroke_mod", "textures/gui/tile_inactive_1.png"),
			Identifier.fromNamespaceAndPath("keystroke_mod", "textures/gui/tile_inactive_2.png"),
			Identifier.fromNamespaceAndPath("keystroke_mod", "textures/gui/tile_inactive_3.png")
	};

	private HudRenderer() {
	}

	/**
	 * Returns early when there is no client, options or player, or when the GUI is hidden, so
	 * ClickCounter only advances while the HUD is drawn; the crosshair is drawn last, over the
	 * other modules.
	 */
	public static void render(GuiGraphicsExtractor context, ModConfig config) {
		Minecraft client = Minecraft.getInstance();
		if (client == null || client.options == null || client.player == null || client.options.hideGui) {
			return;
		}

		// Ticked before the CPS text is built, so a press in this frame is counted in the same
		// frame.
		ClickCounter.tick(client);

		if (config.showKeystrokes()) {
			renderKeystrokes(context, client, config);
		}

		if (config.showFps()) {
			renderMetric(context, client, config.fpsX(), config.fpsY(), "FPS: " + client.getFps(), config.fpsScale(),
					config, ModuleSettings.FPS);
		}

		if (config.showCps()) {
			renderMetric(context, client, config.cpsX(), config.cpsY(), "CPS: " + ClickCounter.currentCps(),
					config.cpsScale(), config, ModuleSettings.CPS);
		}

		if (config.showPotions()) {
			renderPotions(context, client, config, false);
		}

		if (config.showArmor()) {
			renderArmor(context, client, config, false);
		}

		// Not gated by a config flag: each movement entry carries its own enabled flag.
		renderMovement(context, config);

		if (config.showCustomCrosshair()) {
			renderCustomCrosshair(context, client, config);
		}
	}

	/**
	 * Draws each enabled sprint / crouch overlay like the FPS tile, kept on screen the way the
	 * settings screen's hit test keeps it, and marked like a held key while the player sprints or
	 * crouches.
	 */
	public static void renderMovement(GuiGraphicsExtractor context, ModConfig config) {
		Minecraft client = Minecraft.getInstance();
		// Two passes, sprint first and then crouch, each reading its own entry from
		// MovementSettings.
		for (boolean sprint : new boolean[] {true, false}) {
			MovementSettings.Entry entry = MovementSettings.INSTANCE.get(sprint);
			if (!entry.enabled) {
				continue;
			}
			int width = movementWidth(sprint, entry.scale);
			int height = metricHeight(entry.scale);
			// Keeps the tile fully inside the scaled window, e.g. a 60px tile on a 427px-wide
			// screen caps x at 367; if the tile is wider than the screen, the outer max wins and x
			// is 0.
			int x = Math.max(0, Math.min(entry.x, client.getWindow().getGuiScaledWidth() - width));
			int y = Math.max(0, Math.min(entry.y, client.getWindow().getGuiScaledHeight() - height));
			// With no player the tag stays inactive; when active it gets the pressed wash and
			// black text.
			boolean active = client.player != null && (sprint ? client.player.isSprinting() : client.player.isCrouching());
			String module = sprint ? "sprint" : "crouch";
			drawSoftTile(context, x, y, width, height, active, config, module);
			drawScaledText(context, client.font, movementLabel(sprint), x + scaled(6, entry.scale), y + scaled(5, entry.scale),
					active ? ACTIVE_TEXT_COLOR : textColor(module, config), entry.scale / 100.0F);
		}
	}

	/**
	 * Public so the settings screen can size its hit box with the same formula as the drawn tile.
	 */
	public static int movementWidth(boolean sprint, int scalePercent) {
		return metricWidth(Minecraft.getInstance(), movementLabel(sprint), scalePercent);
	}

	private static String movementLabel(boolean sprint) {
		return sprint ? "Sprint" : "Crouch";
	}

	/**
	 * Each preview draws the module as usual, then while dragging adds an outline and a cursor
	 * tooltip around the same bounds the width and height helpers report.
	 */
	public static void renderKeystrokesPreview(GuiGraphicsExtractor context, ModConfig config, int mouseX, int mouseY,
			boolean dragging) {
		renderKeystrokes(context, Minecraft.getInstance(), config);
		if (dragging) {
			drawDragOutline(context, config.keystrokesX(), config.keystrokesY(), keystrokesWidth(config),
					keystrokesHeight(config), mouseX, mouseY);
		}
	}

	public static void renderFpsPreview(GuiGraphicsExtractor context, ModConfig config, int mouseX, int mouseY,
			boolean dragging) {
		Minecraft client = Minecraft.getInstance();
		renderMetric(context, client, config.fpsX(), config.fpsY(), "FPS: " + client.getFps(), config.fpsScale(), config, ModuleSettings.FPS);
		if (dragging) {
			drawDragOutline(context, config.fpsX(), config.fpsY(),
					metricWidth(client, "FPS: " + client.getFps(), config.fpsScale()), metricHeight(config.fpsScale()),
					mouseX, mouseY);
		}
	}

	public static void renderCpsPreview(GuiGraphicsExtractor context, ModConfig config, int mouseX, int mouseY,
			boolean dragging) {
		Minecraft client = Minecraft.getInstance();
		renderMetric(context, client, config.cpsX(), config.cpsY(), "CPS: " + ClickCounter.currentCps(),
				config.cpsScale(), config, ModuleSettings.CPS);
		if (dragging) {
			drawDragOutline(context, config.cpsX(), config.cpsY(),
					metricWidth(client, "CPS: " + ClickCounter.currentCps(), config.cpsScale()),
					metricHeight(config.cpsScale()), mouseX, mouseY);
		}
	}

	public static void renderPotionPreview(GuiGraphicsExtractor context, ModConfig config, int mouseX, int mouseY,
			boolean dragging) {
		renderPotions(context, Minecraft.getInstance(), config, true);
		if (dragging) {
			drawDragOutline(context, config.potionX(), config.potionY(), potionWidth(config),
					potionHeight(Minecraft.getInstance(), config, true), mouseX, mouseY);
		}
	}

	public static void renderArmorPreview(GuiGraphicsExtractor context, ModConfig config, int mouseX, int mouseY,
			boolean dragging) {
		renderArmor(context, Minecraft.getInstance(), config, true);
		if (dragging) {
			drawDragOutline(context, config.armorX(), config.armorY(), armorWidth(Minecraft.getInstance(), config, true),
					armorHeight(Minecraft.getInstance(), config, true), mouseX, mouseY);
		}
	}

	/**
	 * Same 94px as the key block, since the LMB and RMB row spans exactly that width.
	 */
	public static int keystrokesWidth(ModConfig config) {
		return scaled(BASE_SPACE_WIDTH, config.keystrokesScale());
	}

	public static int keystrokesHeight(ModConfig config) {
		// Three 30px rows plus two 2px gaps make 94.
		return scaled(94, config.keystrokesScale());
	}

	/**
	 * Wider of a 54px minimum and the text plus 6px padding per side, each scaled separately; e.g.
	 * text 40px wide at 150% gives max(81, 78) = 81.
	 */
	public static int metricWidth(Minecraft client, String text, int scalePercent) {
		return Math.max(scaled(54, scalePercent), scaled(client.font.width(text) + 12, scalePercent));
	}

	/**
	 * 18px leaves room for the 9px-high line of text drawn 5px down.
	 */
	public static int metricHeight(int scalePercent) {
		return scaled(18, scalePercent);
	}

	public static int potionWidth(ModConfig config) {
		return scaled(BASE_POTION_WIDTH, config.potionScale());
	}

	/**
	 * The preview always sizes for its five sample rows. Each row takes 18px plus 6px padding,
	 * with a 20px floor, so five rows at 100% give 96. No effects gives 0, matching renderPotions
	 * drawing nothing.
	 */
	public static int potionHeight(Minecraft client, ModConfig config, boolean preview) {
		int rows = preview ? 5 : getPotionEntries(client, false).size();
		if (rows <= 0) {
			return 0;
		}
		return scaled(Math.max(20, rows * 18 + 6), config.potionScale());
	}

	/**
	 * Compact layout uses one 52px column per piece plus 4px padding (56 - 52), with at least one
	 * column even without armor; four pieces at 100% give 4 + 208 = 212. The vertical layout is a
	 * fixed 56px column.
	 */
	public static int armorWidth(Minecraft client, ModConfig config, boolean preview) {
		if (config.armorCompactLayout()) {
			int columns = Math.max(1, getArmorStacks(client, preview).size());
			return scaled(BASE_ARMOR_WIDTH - ARMOR_COLUMN_STEP + columns * ARMOR_COLUMN_STEP, config.armorScale());
		}
		return scaled(BASE_ARMOR_WIDTH, config.armorScale());
	}

	/**
	 * Compact puts every piece in one row, so rows becomes 1, or stays 0 with no armor. Vertical
	 * takes 17px per piece plus 8 with a 20px floor: four pieces at 100% give 76.
	 */
	public static int armorHeight(Minecraft client, ModConfig config, boolean preview) {
		int rows = getArmorStacks(client, preview).size();
		if (config.armorCompactLayout()) {
			rows = Math.min(1, rows);
		}
		if (rows <= 0) {
			return 0;
		}
		return scaled(Math.max(20, rows * 17 + 8), config.armorScale());
	}

	/**
	 * W sits above S, A/S/D form the second row and LMB/RMB the third; at 100% the rows start at
	 * y, y + 32 and y + 64. Pressed state is read from the key mappings, so it follows whatever
	 * keys are bound.
	 */
	private static void renderKeystrokes(GuiGraphicsExtractor context, Minecraft client, ModConfig config) {
		int scale = config.keystrokesScale();
		float textScale = scale / 100.0F;
		int x = config.keystrokesX();
		int y = config.keystrokesY();
		int keySize = scaled(BASE_KEY_SIZE, scale);
		int gap = scaled(BASE_GAP, scale);
		int clickWidth = scaled(BASE_CLICK_WIDTH, scale);

		drawKey(context, x + keySize + gap, y, keySize, keySize, "W", client.options.keyUp.isDown(), config, textScale);

		int secondRow = y + keySize + gap;
		drawKey(context, x, secondRow, keySize, keySize, "A", client.options.keyLeft.isDown(), config, textScale);
		drawKey(context, x + keySize + gap, secondRow, keySize, keySize, "S", client.options.keyDown.isDown(), config,
				textScale);
		drawKey(context, x + (keySize + gap) * 2, secondRow, keySize, keySize, "D", client.options.keyRight.isDown(),
				config, textScale);

		int clickRow = secondRow + keySize + gap;
		drawKey(context, x, clickRow, clickWidth, keySize, "LMB", client.options.keyAttack.isDown(), config, textScale);
		drawKey(context, x + clickWidth + gap, clickRow, clickWidth, keySize, "RMB", client.options.keyUse.isDown(),
				config, textScale);
	}

	/**
	 * Sizes the tile with metricWidth and metricHeight, the same bounds the previews outline; the
	 * text sits 6px in and 5px down.
	 */
	private static void renderMetric(GuiGraphicsExtractor context, Minecraft client, int x, int y, String text,
			int scalePercent, ModConfig config, String module) {
		float scale = scalePercent / 100.0F;
		int width = metricWidth(client, text, scalePercent);
		int height = metricHeight(scalePercent);
		// The CPS tile is washed while the attack key is held.
		boolean pressed = module.equals(ModuleSettings.CPS) && client.options.keyAttack.isDown();
		drawSoftTile(context, x, y, width, height, pressed, config, module);
		drawScaledText(context, client.font, text, x + scaled(6, scalePercent), y + scaled(5, scalePercent), textColor(module, config), scale);
	}

	private static void renderPotions(GuiGraphicsExtractor context, Minecraft client, ModConfig config, boolean preview) {
		int x = config.potionX();
		int y = config.potionY();
		int scalePercent = config.potionScale();
		float textScale = scalePercent / 100.0F;

		List<PotionEntry> entries = getPotionEntries(client, preview);
		if (entries.isEmpty()) {
			return;
		}

		// potionHeight fetches the entry list again, so for live use it counts the same active
		// effects.
		drawSoftTile(context, x, y, potionWidth(config), potionHeight(client, config, preview), false, config, ModuleSettings.POTIONS);
		int textColor = textColor(ModuleSettings.POTIONS, config);

		int rowY = y + scaled(4, scalePercent);
		int rowStep = scaled(18, scalePercent);
		for (PotionEntry entry : entries) {
			context.fill(
					x + scaled(6, scalePercent),
					rowY + scaled(2, scalePercent),
					x + scaled(10, scalePercent),
					rowY + scaled(6, scalePercent),
					entry.color());
			drawScaledText(context, client.font, entry.name(), x + scaled(14, scalePercent), rowY, textColor, textScale);
			drawScaledText(context, client.font, entry.duration(), x + scaled(14, scalePercent), rowY + scaled(9, scalePercent), textColor,
					textScale);
			rowY += rowStep;
		}
	}

	/**
	 * For each piece: the item icon scaled like the text, its remaining durability as a number or
	 * percent, a red marker when breaking, and an optional bar 16px below the icon.
	 */
	private static void renderArmor(GuiGraphicsExtractor context, Minecraft client, ModConfig config, boolean preview) {
		int x = config.armorX();
		int y = config.armorY();
		int scalePercent = config.armorScale();
		float textScale = scalePercent / 100.0F;

		List<ItemStack> stacks = getArmorStacks(client, preview);
		if (stacks.isEmpty()) {
			return;
		}

		drawSoftTile(context, x, y, armorWidth(client, config, preview), armorHeight(client, config, preview), false, config, ModuleSettings.ARMOR);

		int rowY = y + scaled(4, scalePercent);
		for (ItemStack stack : stacks) {
			context.pose().pushMatrix();
			context.pose().translate(x + scaled(4, scalePercent), rowY);
			context.pose().scale(textScale, textScale);
			context.item(stack, 0, 0);
			context.pose().popMatrix();

			// Clamped at 0 so an over-damaged stack never shows a negative value; in percent mode
			// 90 of 200 remaining shows 45%, and items with no maximum show 0%.
			int remainingDurability = Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
			// Percent mode shows the remaining share of the maximum, rounded to a whole percent.
			String value = ModConfig.ARMOR_VALUE_PERCENT.equals(config.armorValueMode())
					? (stack.getMaxDamage() > 0 ? Math.round(remainingDurability * 100.0F / stack.getMaxDamage()) : 0) + "%"
					: Integer.toString(remainingDurability);
			drawScaledText(context, client.font, value, x + scaled(24, scalePercent), rowY + scaled(4, scalePercent),
					textColor(ModuleSettings.ARMOR, config), textScale);
			if (isBreaking(stack, remainingDurability)) {
				drawBreakingIndicator(context, x + scaled(18, scalePercent), rowY + scaled(2, scalePercent), scalePercent);
			}
			if (config.armorDurabilityBar()) {
				drawDurabilityBar(context, x + scaled(4, scalePercent), rowY + scaled(16, scalePercent), stack, remainingDurability, scalePercent);
			}
			// The compact layout steps one column right per piece, the same step armorWidth uses.
			if (config.armorCompactLayout()) {
				x += scaled(ARMOR_COLUMN_STEP, scalePercent);
				continue;
			}
			rowY += scaled(17, scalePercent);
		}
	}

	/**
	 * Skipped while any screen is open. The grid is centered on the window: with 2px cells an
	 * 11-cell grid is 22px wide and starts 11px left of and above center.
	 */
	private static void renderCustomCrosshair(GuiGraphicsExtractor context, Minecraft client, ModConfig config) {
		if (client.screen != null) {
			return;
		}

		int pixelSize = scaled(BASE_CROSSHAIR_PIXEL, config.crosshairScale());
		int totalSize = pixelSize * ModConfig.CROSSHAIR_GRID_SIZE;
		int startX = client.getWindow().getGuiScaledWidth() / 2 - totalSize / 2;
		int startY = client.getWindow().getGuiScaledHeight() / 2 - totalSize / 2;
		// Read row-major: cell (row, col) is character row * 11 + col, and '1' fills it. charAt
		// throws unless there are at least 121 characters.
		// While the dynamic crosshair is on and an entity is under it, the in-range pattern and
		// colors are drawn.
		boolean inRange = !config.dynamicCrosshairDisabled() && client.crosshairPickEntity != null;
		String pattern = inRange ? config.crosshairStyle().inRangePattern() : config.crosshairPattern();

		for (int row = 0; row < ModConfig.CROSSHAIR_GRID_SIZE; row++) {
			for (int col = 0; col < ModConfig.CROSSHAIR_GRID_SIZE; col++) {
				if (pattern.charAt(row * ModConfig.CROSSHAIR_GRID_SIZE + col) != '1') {
					continue;
				}

				int x = startX + col * pixelSize;
				int y = startY + row * pixelSize;
				// The style picks each cell's color from the range state and the cell's row.
				context.fill(x, y, x + pixelSize, y + pixelSize, config.crosshairStyle().color(inRange, row));
			}
		}
	}

	/**
	 * Centers the label by halving the scaled text width and a 9px line height off the tile
	 * center; a 30px tile at scale 1.0 puts the text top at round(y + 15 - 4.5) = y + 11. Pressed
	 * keys switch to black text over the wash.
	 */
	private static void drawKey(GuiGraphicsExtractor context, int x, int y, int width, int height, String text, boolean pressed,
			ModConfig config, float textScale) {
		drawSoftTile(context, x, y, width, height, pressed, config, ModuleSettings.KEYSTROKES);
		Font textRenderer = Minecraft.getInstance().font;
		int textWidth = Math.round(textRenderer.width(text) * textScale);
		int textHeight = Math.round(9 * textScale);
		int textX = Math.round(x + width / 2.0F - textWidth / 2.0F);
		int textY = Math.round(y + height / 2.0F - textHeight / 2.0F);
		drawScaledText(context, textRenderer, text, textX, textY, pressed ? ACTIVE_TEXT_COLOR : textColor(ModuleSettings.KEYSTROKES, config), textScale);
	}

	private static void drawSoftTile(GuiGraphicsExtractor context, int x, int y, int width, int height, boolean pressed,
			ModConfig config, String module) {
		// The module's own roundedness, else the config's, clamped to 0..3 to index the four
		// KEY_TEXTURES.
		int radiusIndex = ModuleSettings.roundedness(module, config.roundedness());

		// Maps the 0..100 opacity setting to alpha 0..255 with a floor of 38, so even 0% leaves
		// the tile faintly visible; 50% gives 128.
		int opacity = Math.max(38, Math.min(255, Math.round(255.0F * (config.opacity() / 100.0F))));
		// The alpha goes in the top byte, and primaryColor supplies the RGB in the low 24 bits.
		int tileColor = (opacity << 24) | config.primaryColor();
		// The whole 32x32 texture is stretched over width x height, and the theme's primary color
		// tints it with the computed alpha.
		context.blit(
				RenderPipelines.GUI_TEXTURED,
				KEY_TEXTURES[radiusIndex],
				x, y,
				0.0F, 0.0F,
				width, height,
				32, 32,
				32, 32,
				tileColor);

		// A pressed tile gets a second blit of the same shape, with the tint's alpha over the
		// module's animation color.
		if (pressed) {
			context.blit(
					RenderPipelines.GUI_TEXTURED,
					KEY_TEXTURES[radiusIndex],
					x, y,
					0.0F, 0.0F,
					width, height,
					32, 32,
					32, 32,
					(PRESSED_OVERLAY_TINT & 0xFF000000) | ModuleSettings.animationColor(module));
		}

		// Level-0 tiles get a 1px outline along all four edges.
		if (radiusIndex == 0) {
			context.fill(x, y, x + width, y + 1, PANEL_OUTLINE_COLOR);
			context.fill(x, y + height - 1, x + width, y + height, PANEL_OUTLINE_COLOR);
			context.fill(x, y, x + 1, y + height, PANEL_OUTLINE_COLOR);
			context.fill(x + width - 1, y, x + width, y + height, PANEL_OUTLINE_COLOR);
		}
	}

	/**
	 * Stretches the level-1 texture 1px past the bounds on each side in translucent white, then
	 * draws a two-line tooltip 12px right of the cursor, as wide as the longer line plus 10 and
	 * 22px tall, with text rows 4 and 12px down.
	 */
	public static void drawDragOutline(GuiGraphicsExtractor context, int x, int y, int width, int height, int mouseX, int mouseY) {
		context.blit(
				RenderPipelines.GUI_TEXTURED,
				KEY_TEXTURES[1],
				x - 1,
				y - 1,
				0.0F,
				0.0F,
				width + 2,
				height + 2,
				32,
				32,
				32,
				32,
				0x73FFFFFF);

		Font textRenderer = Minecraft.getInstance().font;
		List<String> lines = List.of("Dragging", mouseX + ", " + mouseY);
		int tooltipWidth = 0;
		for (String line : lines) {
			tooltipWidth = Math.max(tooltipWidth, textRenderer.width(line));
		}

		int tooltipX = mouseX + 12;
		int tooltipY = mouseY - 4;
		context.fill(tooltipX, tooltipY, tooltipX + tooltipWidth + 10, tooltipY + 22, 0xD0141820);
		context.fill(tooltipX, tooltipY, tooltipX + tooltipWidth + 10, tooltipY + 1, PANEL_OUTLINE_COLOR);
		context.fill(tooltipX, tooltipY + 21, tooltipX + tooltipWidth + 10, tooltipY + 22, PANEL_OUTLINE_COLOR);
		context.fill(tooltipX, tooltipY, tooltipX + 1, tooltipY + 22, PANEL_OUTLINE_COLOR);
		context.fill(tooltipX + tooltipWidth + 9, tooltipY, tooltipX + tooltipWidth + 10, tooltipY + 22, PANEL_OUTLINE_COLOR);
		context.text(textRenderer, lines.get(0), tooltipX + 5, tooltipY + 4, TEXT_COLOR, true);
		context.text(textRenderer, lines.get(1), tooltipX + 5, tooltipY + 12, SUBTLE_TEXT_COLOR, true);
	}

	/**
	 * The module's own text color, else the theme's secondary color, made opaque.
	 */
	private static int textColor(String module, ModConfig config) {
		return 0xFF000000 | ModuleSettings.textColor(module, config.secondaryColor());
	}

	private static void drawDurabilityBar(GuiGraphicsExtractor context, int x, int y, ItemStack stack, int remainingDurability, int scalePercent) {
		// A 16-wide track under the item, filled by remaining / maximum durability.
		int width = scaled(16, scalePercent);
		// The bar fills by the rounded share, e.g. 90 of 200 on a 16px track fills round(7.2) = 7;
		// items with no maximum durability show only the dark track.
		int filled = stack.getMaxDamage() > 0 ? Math.round(width * (float) remainingDurability / stack.getMaxDamage()) : 0;
		int height = scaled(1, scalePercent);
		context.fill(x, y, x + width, y + height, 0xFF202020);
		context.fill(x, y, x + filled, y + height, 0xFF55D66B);
	}

	/**
	 * Scaling happens after translating, so x and y stay the text's top-left corner in unscaled
	 * pixels; push and pop keep the transform from carrying over to later draws.
	 */
	private static void drawScaledText(GuiGraphicsExtractor context, Font textRenderer, String text, int x, int y, int color, float scale) {
		context.pose().pushMatrix();
		context.pose().translate(x, y);
		context.pose().scale(scale, scale);
		context.text(textRenderer, text, 0, 0, color, true);
		context.pose().popMatrix();
	}

	/**
	 * Rounds to the nearest pixel with a floor of 1, so no size collapses to 0: scaled(2, 40) = 1
	 * from 0.8, and scaled(30, 125) = 38 from 37.5.
	 */
	private static int scaled(int base, int percent) {
		return Math.max(1, Math.round(base * (percent / 100.0F)));
	}

	/**
	 * Breaking means remaining at or below the larger of 10 and 10% of the maximum: a maximum of
	 * 363 gives a threshold of 36, and a maximum of 55 gives 10. Empty or non-damageable stacks
	 * never count.
	 */
	private static boolean isBreaking(ItemStack stack, int remainingDurability) {
		if (stack.isEmpty() || !stack.isDamageableItem()) {
			return false;
		}

		return remainingDurability <= Math.max(10, Math.round(stack.getMaxDamage() * 0.10F));
	}

	/**
	 * A red square at least 3px wide inside a translucent 1px halo.
	 */
	private static void drawBreakingIndicator(GuiGraphicsExtractor context, int x, int y, int scalePercent) {
		int size = Math.max(3, scaled(4, scalePercent));
		context.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0x66FF3B3B);
		context.fill(x, y, x + size, y + size, 0xFFFF4B4B);
	}

	/**
	 * The preview returns fixed sample rows. Live entries are sorted longest remaining first, and
	 * the name gets a level one above the amplifier (0 shows I); the swatch color is forced
	 * opaque.
	 */
	private static List<PotionEntry> getPotionEntries(Minecraft client, boolean preview) {
		if (preview) {
			return List.of(
					new PotionEntry("Slowness II", "00:50", 0xFF7687C8),
					new PotionEntry("Haste VIII", "02:02", 0xFFD6A43A),
					new PotionEntry("Mining Fatigue XIII", "07:02", 0xFF8991FF),
					new PotionEntry("Strength VII", "10:22", 0xFFC6C6C6),
					new PotionEntry("Instant Health XVIII", "37:52", 0xFFF03B57));
		}

		if (client.player == null) {
			return List.of();
		}

		List<MobEffectInstance> effects = new ArrayList<>(client.player.getActiveEffects());
		effects.sort(Comparator.comparingInt(MobEffectInstance::getDuration).reversed());

		List<PotionEntry> entries = new ArrayList<>();
		for (MobEffectInstance effect : effects) {
			String name = effect.getEffect().value().getDisplayName().getString();
			if (effect.getAmplifier() >= 0) {
				name += " " + roman(effect.getAmplifier() + 1);
			}

			entries.add(new PotionEntry(name, formatDuration(effect.getDuration()), effect.getEffect().value().getColor() | 0xFF000000));
		}

		return entries;
	}

	/**
	 * With no player this returns the same four samples as the preview. Live order is head, chest,
	 * legs, feet, and empty slots are skipped.
	 */
	private static List<ItemStack> getArmorStacks(Minecraft client, boolean preview) {
		if (preview || client.player == null) {
			return List.of(
					sampleArmor(Items.DIAMOND_HELMET, 363),
					sampleArmor(Items.DIAMOND_CHESTPLATE, 528),
					sampleArmor(Items.DIAMOND_LEGGINGS, 495),
					sampleArmor(Items.DIAMOND_BOOTS, 429));
		}

		List<ItemStack> stacks = new ArrayList<>();
		addIfPresent(stacks, client.player.getItemBySlot(EquipmentSlot.HEAD));
		addIfPresent(stacks, client.player.getItemBySlot(EquipmentSlot.CHEST));
		addIfPresent(stacks, client.player.getItemBySlot(EquipmentSlot.LEGS));
		addIfPresent(stacks, client.player.getItemBySlot(EquipmentSlot.FEET));
		return stacks;
	}

	private static void addIfPresent(List<ItemStack> stacks, ItemStack stack) {
		if (!stack.isEmpty()) {
			stacks.add(stack);
		}
	}

	/**
	 * Sets the damage so that exactly remaining points are left, with damage clamped at 0 when
	 * remaining exceeds the maximum.
	 */
	private static ItemStack sampleArmor(Item item, int remaining) {
		ItemStack stack = new ItemStack(item);
		stack.setDamageValue(Math.max(0, stack.getMaxDamage() - remaining));
		return stack;
	}

	/**
	 * Converts ticks to mm:ss at 20 ticks per second: 1250 ticks is 62s, shown as "01:02". Minutes
	 * are not capped, and negative ticks show "00:00".
	 */
	private static String formatDuration(int ticks) {
		int totalSeconds = Math.max(0, ticks / 20);
		return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	private static String roman(int value) {
		// Levels 1 to 10 map to numerals; any other value falls back to its digits.
		return switch (value) {
			case 1 -> "I";
			case 2 -> "II";
			case 3 -> "III";
			case 4 -> "IV";
			case 5 -> "V";
			case 6 -> "VI";
			case 7 -> "VII";
			case 8 -> "VIII";
			case 9 -> "IX";
			case 10 -> "X";
			default -> Integer.toString(value);
		};
	}

	/**
	 * One potion row: the name with its level, the formatted time left and the opaque swatch
	 * color.
	 */
	private record PotionEntry(String name, String duration, int color) {
	}
}
