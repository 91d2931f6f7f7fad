// Stand-in for the game's toast manager: the toasts on screen, drawn as one line each.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    final List<SystemToast> visible = new ArrayList<>();

    public void addToast(SystemToast toast) {
        visible.add(toast);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics) {
        for (SystemToast toast : visible) graphics.record("toast " + toast);
    }
}
