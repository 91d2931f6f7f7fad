// Stand-in for the game's pause screen: its title and a "Back to Game" button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        // Only Back to Game here, while the game's pause screen also has options and quit buttons.
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> onClose()).bounds(width / 2 - 102, height / 4 + 24, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
    }
}
