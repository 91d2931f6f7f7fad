package dev.mitera.keystrokemod.ui;

import dev.mitera.keystrokemod.config.ModConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Edits the 121-character crosshair pattern as an 11x11 grid. Changes go back to the parent screen
 * only when this screen closes.
 */
public final class CrosshairEditorScreen extends Screen {
	private final ModConfigScreen parent;
	private ModConfig config;
	private int gridLeft;
	private int gridTop;
	private int cellSize;
	private boolean dragging;
	private boolean drawValue;

	public CrosshairEditorScreen(ModConfigScreen parent, ModConfig config) {
		super(Component.translatable("screen.keystroke_mod.crosshair_editor"));
		this.parent = parent;
		this.config = config;
	}

	@Override
	protected void init() {
		this.cellSize = 18;
		// Centres the grid. With 18 px cells it is 198 px wide, so the left edge is half the
		// screen width minus 99.
		this.gridLeft = this.width / 2 - 11 * this.cellSize / 2;
		this.gridTop = 56;
		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.crosshair_clear"), button -> {
			// 121 zeros, one per cell.
			this.config = this.config.withCrosshairPattern("0".repeat(121));
		}).bounds(this.width / 2 - 155, this.height - 28, 100, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.crosshair_default"), button -> {
			this.config = this.config.withCrosshairPattern(ModConfig.defaults().crosshairPattern());
		}).bounds(this.width / 2 - 50, this.height - 28, 100, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.done"), button -> this.onClose())
			.bounds(this.width / 2 + 55, this.height - 28, 100, 20).build());
	}

	@Override
	public void onClose() {
		// This only hands the pattern back to the parent; saving happens when the parent screen
		// closes.
		this.parent.replaceConfig(this.config);
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
		super.extractRenderState(context, mouseX, mouseY, deltaTicks);
		context.centeredText(this.font, this.title, this.width / 2, 18, 0xFFFFFF);
		context.centeredText(this.font, Component.translatable("screen.keystroke_mod.crosshair_hint"), this.width / 2, 32, 0xD0D0D0);

		// The pattern is an 11x11 grid stored row by row as '0'/'1' characters
		String pattern = this.config.crosshairPattern();
		for (int row = 0; row < 11; row++) {
			for (int col = 0; col < 11; col++) {
				int x = this.gridLeft + col * this.cellSize;
				int y = this.gridTop + row * this.cellSize;
				// The pattern must hold at least 121 characters, or charAt throws here.
				boolean filled = pattern.charAt(row * 11 + col) == '1';
				context.fill(x, y, x + this.cellSize - 1, y + this.cellSize - 1, filled ? 0xFFFFFFFF : 0xFF202020);
				context.fill(x, y, x + this.cellSize - 1, y + 1, 0x90000000);
				context.fill(x, y + this.cellSize - 2, x + this.cellSize - 1, y + this.cellSize - 1, 0x90000000);
				context.fill(x, y, x + 1, y + this.cellSize - 1, 0x90000000);
				context.fill(x + this.cellSize - 2, y, x + this.cellSize - 1, y + this.cellSize - 1, 0x90000000);
			}
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
		if (click.button() == 0 || click.button() == 1) {
			Integer index = this.cellIndex(click.x(), click.y());
			if (index != null) {
				this.dragging = true;
				// The left button paints cells and the right button clears them. The choice holds
				// for the whole drag.
				this.drawValue = click.button() == 0;
				this.config = this.config.withCrosshairPattern(updatePattern(this.config.crosshairPattern(), index, this.drawValue));
				return true;
			}
		}
		return super.mouseClicked(click, doubled);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
		if (this.dragging && (click.button() == 0 || click.button() == 1)) {
			Integer index = this.cellIndex(click.x(), click.y());
			if (index != null) {
				this.config = this.config.withCrosshairPattern(updatePattern(this.config.crosshairPattern(), index, this.drawValue));
			}
			// Drags that leave the grid are still consumed, so they never reach the default
			// handler.
			return true;
		}
		return super.mouseDragged(click, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent click) {
		this.dragging = false;
		return super.mouseReleased(click);
	}

	private Integer cellIndex(double mouseX, double mouseY) {
		// The cast truncates toward zero, so without this check a point half a cell left of the
		// grid would map to column 0.
		if (mouseX < this.gridLeft || mouseY < this.gridTop) {
			return null;
		}
		int col = (int) ((mouseX - this.gridLeft) / this.cellSize);
		int row = (int) ((mouseY - this.gridTop) / this.cellSize);
		if (col < 0 || col >= 11 || row < 0 || row >= 11) {
			return null;
		}
		return row * 11 + col;
	}

	private static String updatePattern(String pattern, int index, boolean value) {
		char[] chars = pattern.toCharArray();
		chars[index] = value ? '1' : '0';
		return new String(chars);
	}
}
