// Stand-in for the game's slider: a click or drag sets the value (0..1) from the pointer's x,
// then applyValue and updateMessage run.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        setValueFromMouse(event.x());
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
        setValueFromMouse(event.x());
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractWidgetRenderState(graphics, mouseX, mouseY, delta);
        // The knob is a plain grey fill here, whereas the game draws slider and handle sprites.
        int knob = x + (int) (value * (width - 8));
        graphics.fill(knob, y, knob + 8, y + height, 0xFFC6C6C6);
    }

    private void setValueFromMouse(double mouseX) {
        double newValue = Math.max(0.0, Math.min(1.0, (mouseX - (x + 4)) / (width - 8)));
        if (newValue != value) {
            value = newValue;
            applyValue();
        }
        updateMessage();
    }
}
