package dev.mitera.keystrokemod.ui;

import dev.mitera.keystrokemod.ClickCounter;
import dev.mitera.keystrokemod.HudRenderer;
import dev.mitera.keystrokemod.KeystrokeModClient;
import dev.mitera.keystrokemod.config.ModConfig;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Works on a local ModConfig. Each widget replaces it through the with-methods, and it is saved
 * only in onClose.
 */
public final class ModConfigScreen extends Screen {
	private final Screen parent;
	private ModConfig config;
	private DragTarget dragTarget = DragTarget.NONE;
	private int dragOffsetX;
	private int dragOffsetY;

	public ModConfigScreen(Screen parent, ModConfig config) {
		super(Component.translatable("screen.keystroke_mod.title"));
		this.parent = parent;
		this.config = config;
	}

	@Override
	protected void init() {
		int left = this.width / 2 - 155;
		// The rows reach top + 312, so the layout takes 312 px centred on the screen's middle.
		int top = this.height / 2 - 142;

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showKeystrokes())
			.create(left, top, 150, 20, Component.translatable("screen.keystroke_mod.show_keystrokes"), (button, value) ->
				this.config = this.config.withShowKeystrokes(value)));

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showFps())
			.create(left + 160, top, 150, 20, Component.translatable("screen.keystroke_mod.show_fps"), (button, value) ->
				this.config = this.config.withShowFps(value)));

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showCps())
			.create(left, top + 24, 150, 20, Component.translatable("screen.keystroke_mod.show_cps"), (button, value) ->
				this.config = this.config.withShowCps(value)));

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showPotions())
			.create(left + 160, top + 24, 150, 20, Component.translatable("screen.keystroke_mod.show_potions"), (button, value) ->
				this.config = this.config.withShowPotions(value)));

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showArmor())
			.create(left, top + 48, 310, 20, Component.translatable("screen.keystroke_mod.show_armor"), (button, value) ->
				this.config = this.config.withShowArmor(value)));

		this.addRenderableWidget(CycleButton.onOffBuilder(this.config.showCustomCrosshair())
			.create(left, top + 72, 150, 20, Component.translatable("screen.keystroke_mod.show_crosshair"), (button, value) ->
				this.config = this.config.withShowCustomCrosshair(value)));

		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.edit_crosshair"), button -> {
			if (this.minecraft != null) {
				// The editor gets a copy and hands its result back through replaceConfig when it
				// closes.
				this.minecraft.setScreen(new CrosshairEditorScreen(this, this.config.copy()));
			}
		}).bounds(left + 160, top + 72, 150, 20).build());

		this.addRenderableWidget(this.opacitySlider(left, top + 96));
		this.addRenderableWidget(this.roundednessSlider(left, top + 120));
		this.addRenderableWidget(this.scaleSlider(left, top + 144, Component.translatable("screen.keystroke_mod.size_keystrokes"), this.config.keystrokesScale(), value ->
			this.config = this.config.withKeystrokesScale(value)));
		this.addRenderableWidget(this.scaleSlider(left, top + 168, Component.translatable("screen.keystroke_mod.size_fps"), this.config.fpsScale(), value ->
			this.config = this.config.withFpsScale(value)));
		this.addRenderableWidget(this.scaleSlider(left, top + 192, Component.translatable("screen.keystroke_mod.size_cps"), this.config.cpsScale(), value ->
			this.config = this.config.withCpsScale(value)));
		this.addRenderableWidget(this.scaleSlider(left, top + 216, Component.translatable("screen.keystroke_mod.size_potions"), this.config.potionScale(), value ->
			this.config = this.config.withPotionScale(value)));
		this.addRenderableWidget(this.scaleSlider(left, top + 240, Component.translatable("screen.keystroke_mod.size_armor"), this.config.armorScale(), value ->
			this.config = this.config.withArmorScale(value)));
		this.addRenderableWidget(this.scaleSlider(left, top + 264, Component.translatable("screen.keystroke_mod.size_crosshair"), this.config.crosshairScale(), value ->
			this.config = this.config.withCrosshairScale(value)));

		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.reset"), button -> {
			this.config = ModConfig.defaults();
			// The widgets were built from the old values, so they are rebuilt to show the
			// defaults.
			this.rebuildWidgets();
		}).bounds(this.width / 2 - 155, top + 292, 150, 20).build());

		this.addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.done"), button -> this.onClose())
			.bounds(this.width / 2 + 5, top + 292, 150, 20).build());
	}

	@Override
	public void onClose() {
		// Only closing this screen saves. Edits from the crosshair editor persist only through
		// this call.
		KeystrokeModClient.saveConfig(this.config);
		if (this.minecraft != null) {
			this.minecraft.setScreen(this.parent);
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
		super.extractRenderState(context, mouseX, mouseY, deltaTicks);
		String credit = "Made by Quillfern";
		int creditWidth = this.font.width(credit);
		context.fill(4, 4, 14 + creditWidth, 18, 0xD0000000);
		context.text(this.font, credit, 9, 8, 0xFFFFFFFF, true);
		context.centeredText(this.font, this.title, this.width / 2, 18, 0xFFFFFF);
		context.centeredText(this.font, Component.translatable("screen.keystroke_mod.drag_hint"), this.width / 2, 32, 0xD0D0D0);
		// Only enabled elements get a preview. The last argument is true for the element being
		// dragged.
		if (this.config.showKeystrokes()) {
			HudRenderer.renderKeystrokesPreview(context, this.config, mouseX, mouseY, this.dragTarget == DragTarget.KEYSTROKES);
		}
		if (this.config.showFps()) {
			HudRenderer.renderFpsPreview(context, this.config, mouseX, mouseY, this.dragTarget == DragTarget.FPS);
		}
		if (this.config.showCps()) {
			HudRenderer.renderCpsPreview(context, this.config, mouseX, mouseY, this.dragTarget == DragTarget.CPS);
		}
		if (this.config.showPotions()) {
			HudRenderer.renderPotionPreview(context, this.config, mouseX, mouseY, this.dragTarget == DragTarget.POTIONS);
		}
		if (this.config.showArmor()) {
			HudRenderer.renderArmorPreview(context, this.config, mouseX, mouseY, this.dragTarget == DragTarget.ARMOR);
		}
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
		// The checks run in a fixed order, so where elements overlap, the earlier one in this list
		// wins the click.
		if (click.button() == 0) {
			if (this.config.showKeystrokes() && isInside(click.x(), click.y(), this.config.keystrokesX(), this.config.keystrokesY(), HudRenderer.keystrokesWidth(this.config), HudRenderer.keystrokesHeight(this.config))) {
				return startDrag(click, DragTarget.KEYSTROKES, this.config.keystrokesX(), this.config.keystrokesY());
			}
			// The hit box uses the current FPS text, so its width changes as the number of digits
			// changes.
			if (this.config.showFps() && this.minecraft != null && isInside(click.x(), click.y(), this.config.fpsX(), this.config.fpsY(), HudRenderer.metricWidth(this.minecraft, "FPS: " + this.minecraft.getFps(), this.config.fpsScale()), HudRenderer.metricHeight(this.config.fpsScale()))) {
				return startDrag(click, DragTarget.FPS, this.config.fpsX(), this.config.fpsY());
			}
			if (this.config.showCps() && this.minecraft != null && isInside(click.x(), click.y(), this.config.cpsX(), this.config.cpsY(), HudRenderer.metricWidth(this.minecraft, "CPS: " + ClickCounter.currentCps(), this.config.cpsScale()), HudRenderer.metricHeight(this.config.cpsScale()))) {
				return startDrag(click, DragTarget.CPS, this.config.cpsX(), this.config.cpsY());
			}
			if (this.config.showPotions() && this.minecraft != null && isInside(click.x(), click.y(), this.config.potionX(), this.config.potionY(), HudRenderer.potionWidth(this.config), HudRenderer.potionHeight(this.minecraft, this.config, true))) {
				return startDrag(click, DragTarget.POTIONS, this.config.potionX(), this.config.potionY());
			}
			if (this.config.showArmor() && isInside(click.x(), click.y(), this.config.armorX(), this.config.armorY(), HudRenderer.armorWidth(this.config), HudRenderer.armorHeight(this.minecraft, this.config, true))) {
				return startDrag(click, DragTarget.ARMOR, this.config.armorX(), this.config.armorY());
			}
		}
		return super.mouseClicked(click, doubled);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent click, double deltaX, double deltaY) {
		if (click.button() == 0 && this.dragTarget != DragTarget.NONE) {
			if (this.dragTarget == DragTarget.KEYSTROKES) {
				// The clamp keeps the element fully on screen. If the element is wider or taller
				// than the screen, the upper bound goes negative and clamp returns 0.
				int x = clamp((int) click.x() - this.dragOffsetX, 0, this.width - HudRenderer.keystrokesWidth(this.config));
				int y = clamp((int) click.y() - this.dragOffsetY, 0, this.height - HudRenderer.keystrokesHeight(this.config));
				this.config = this.config.withKeystrokesPosition(x, y);
			} else if (this.dragTarget == DragTarget.FPS && this.minecraft != null) {
				int width = HudRenderer.metricWidth(this.minecraft, "FPS: " + this.minecraft.getFps(), this.config.fpsScale());
				int x = clamp((int) click.x() - this.dragOffsetX, 0, this.width - width);
				int y = clamp((int) click.y() - this.dragOffsetY, 0, this.height - HudRenderer.metricHeight(this.config.fpsScale()));
				this.config = this.config.withFpsPosition(x, y);
			} else if (this.dragTarget == DragTarget.CPS && this.minecraft != null) {
				int width = HudRenderer.metricWidth(this.minecraft, "CPS: " + ClickCounter.currentCps(), this.config.cpsScale());
				int x = clamp((int) click.x() - this.dragOffsetX, 0, this.width - width);
				int y = clamp((int) click.y() - this.dragOffsetY, 0, this.height - HudRenderer.metricHeight(this.config.cpsScale()));
				this.config = this.config.withCpsPosition(x, y);
			} else if (this.dragTarget == DragTarget.POTIONS && this.minecraft != null) {
				int x = clamp((int) click.x() - this.dragOffsetX, 0, this.width - HudRenderer.potionWidth(this.config));
				int y = clamp((int) click.y() - this.dragOffsetY, 0, this.height - HudRenderer.potionHeight(this.minecraft, this.config, true));
				this.config = this.config.withPotionPosition(x, y);
			} else if (this.dragTarget == DragTarget.ARMOR) {
				int x = clamp((int) click.x() - this.dragOffsetX, 0, this.width - HudRenderer.armorWidth(this.config));
				int y = clamp((int) click.y() - this.dragOffsetY, 0, this.height - HudRenderer.armorHeight(this.minecraft, this.config, true));
				this.config = this.config.withArmorPosition(x, y);
			}
			// The drag is consumed even when no branch moved anything.
			return true;
		}
		return super.mouseDragged(click, deltaX, deltaY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent click) {
		// Only a left release ends an element drag. Other releases fall through.
		if (click.button() == 0 && this.dragTarget != DragTarget.NONE) {
			this.dragTarget = DragTarget.NONE;
			this.setDragging(false);
			return true;
		}
		return super.mouseReleased(click);
	}

	/**
	 * The crosshair editor calls this to hand back its edited config.
	 */
	void replaceConfig(ModConfig config) {
		this.config = config;
	}

	private boolean startDrag(MouseButtonEvent click, DragTarget target, int x, int y) {
		this.dragTarget = target;
		// The offset keeps the grab point under the cursor. For example, a click at (130, 50) on
		// an element at (100, 40) gives an offset of (30, 10), and a drag to (200, 90) places the
		// element at (170, 80).
		this.dragOffsetX = (int) click.x() - x;
		this.dragOffsetY = (int) click.y() - y;
		this.setDragging(true);
		return true;
	}

	private AbstractSliderButton opacitySlider(int left, int top) {
		// Slider 0..1 maps to opacity 15..100. For example, opacity 50 starts at (50 - 15) / 85 ≈
		// 0.412, and round(15 + 0.412 * 85) gives back 50.
		return new AbstractSliderButton(left, top, 310, 20, Component.empty(), (this.config.opacity() - 15) / 85.0) {
			{
				this.updateMessage();
			}

			@Override
			protected void updateMessage() {
				this.setMessage(Component.translatable("screen.keystroke_mod.opacity", (int) Math.round(15 + this.value * 85)));
			}

			@Override
			protected void applyValue() {
				ModConfigScreen.this.config = ModConfigScreen.this.config.withOpacity((int) Math.round(15 + this.value * 85));
			}
		};
	}

	private AbstractSliderButton roundednessSlider(int left, int top) {
		// Slider 0..1 maps to roundedness 0..3 in whole steps. For example, a position of 0.5
		// gives round(1.5) = 2.
		return new AbstractSliderButton(left, top, 310, 20, Component.empty(), this.config.roundedness() / 3.0) {
			{
				this.updateMessage();
			}

			@Override
			protected void updateMessage() {
				this.setMessage(Component.translatable("screen.keystroke_mod.roundedness", (int) Math.round(this.value * 3)));
			}

			@Override
			protected void applyValue() {
				ModConfigScreen.this.config = ModConfigScreen.this.config.withRoundedness((int) Math.round(this.value * 3));
			}
		};
	}

	private AbstractSliderButton scaleSlider(int left, int top, Component baseLabel, int current, IntConsumer setter) {
		// Slider 0..1 maps to scale 60..175 percent. For example, 100% starts at 40 / 115 ≈ 0.348,
		// which maps back to 100.
		return new AbstractSliderButton(left, top, 310, 20, Component.empty(), (current - 60) / 115.0) {
			{
				this.updateMessage();
			}

			@Override
			protected void updateMessage() {
				int value = (int) Math.round(60 + this.value * 115);
				// The label text is read from baseLabel and fixed as a literal, followed by the
				// percent value.
				this.setMessage(Component.literal(baseLabel.getString() + ": " + value + "%"));
			}

			@Override
			protected void applyValue() {
				setter.accept((int) Math.round(60 + this.value * 115));
			}
		};
	}

	private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
		// Both edges count as inside, so the hit box is one pixel wider and taller than width and
		// height.
		return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
	}

	private static int clamp(int value, int min, int max) {
		// If max is below min, min wins.
		return Math.max(min, Math.min(max, value));
	}

	private enum DragTarget {
		/**
		 * NONE means no element drag is in progress.
		 */
		NONE,
		KEYSTROKES,
		FPS,
		CPS,
		POTIONS,
		ARMOR
	}
}
