package dev.mitera.keystrokemod.ui;

import dev.mitera.keystrokemod.config.ModConfig;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Picks one RGB colour with red, green and blue sliders. Done hands the colour to onDone and shows
 * the parent again; Escape shows the parent and changes nothing.
 */
public final class ThemeColorPickerScreen extends Screen {
    private final Screen parent;
    private final IntConsumer onDone;
    private final boolean frostedUi;
    private int color;

    /**
     * The theme's primary or secondary colour. Done hands the edited config back to the parent,
     * so the theme becomes "Custom".
     */
    public ThemeColorPickerScreen(ModConfigScreen parent, ModConfig config, boolean primary) {
        this(parent, Component.translatable(primary ? "screen.keystroke_mod.pick_primary" : "screen.keystroke_mod.pick_secondary"),
                primary ? config.primaryColor() : config.secondaryColor(),
                value -> parent.replaceConfig(primary ? config.withPrimaryColor(value) : config.withSecondaryColor(value)));
    }

    public ThemeColorPickerScreen(Screen parent, Component title, int color, IntConsumer onDone) {
        super(title);
        this.parent = parent;
        this.onDone = onDone;
        this.color = color & 0xFFFFFF;
        // The picker follows the UI style of the screen that opened it.
        this.frostedUi = parent instanceof ModConfigScreen screen ? screen.frostedUi() : parent instanceof CrosshairEditorScreen editor && editor.frostedUi();
    }

    @Override
    protected void init() {
        int left = this.width / 2 - 100;
        int top = this.height / 2 - 50;
        String[] names = {"Red", "Green", "Blue"};
        for (int i = 0; i < 3; i++) {
            addRenderableWidget(channelSlider(left, top + i * 24, 200, names[i], 16 - i * 8));
        }
        addRenderableWidget(Button.builder(Component.translatable("screen.keystroke_mod.done"), button -> {
            onDone.accept(color);
            if (minecraft != null) minecraft.setScreenAndShow(parent);
        }).bounds(left, top + 100, 200, 20).build());
    }

    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        int left = this.width / 2 - 100;
        int top = this.height / 2 - 50;
        if (frostedUi) {
            FrostedUi.panel(context, left - 12, top - 48, 224, 184);
            FrostedUi.widgets(context, children(), mouseX, mouseY, deltaTicks);
        } else {
            super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        }
        context.centeredText(font, frostedUi ? FrostedUi.text(title) : title, this.width / 2, top - 36, 0xFFFFFFFF);
        // The swatch is drawn opaque, as the colour itself is plain RGB.
        context.fill(left, top + 72, left + 20, top + 92, 0xFF000000 | color);
        context.text(font, String.format("#%06X", color), left + 28, top + 78, 0xFFFFFFFF);
    }

    private AbstractSliderButton channelSlider(int left, int top, int width, String name, int shift) {
        // Each slider edits one byte of the colour: shift 16 is red, 8 green and 0 blue. The
        // slider's 0..1 maps to 0..255.
        return new AbstractSliderButton(left, top, width, 20, Component.empty(), ((color >> shift) & 0xFF) / 255.0) {
            {
                updateMessage();}

            @Override
            public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
                if (frostedUi) FrostedUi.slider(context, this, value); else super.extractWidgetRenderState(context, mouseX, mouseY, delta);
            }

            @Override
            protected void updateMessage() {
                setMessage(Component.literal(name + ": " + (int) Math.round(value * 255)));
            }

            @Override
            protected void applyValue() {
                color = (color & ~(0xFF << shift)) | ((int) Math.round(value * 255) << shift);
            }
        };
    }
}
