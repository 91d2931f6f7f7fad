// Stand-in for the game's confirm-link screen: it shows the link; "Open" prints the link instead
// of starting a browser, "Cancel" goes back.
package net.minecraft.client.gui.screens;

import java.net.URI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends Screen {
    private final Screen parent;
    private final URI uri;

    private ConfirmLinkScreen(Screen parent, URI uri) {
        super(Component.literal("Open this link?"));
        this.parent = parent;
        this.uri = uri;
    }

    public static void confirmLinkNow(Screen parent, URI uri) {
        Minecraft.getInstance().setScreenAndShow(new ConfirmLinkScreen(parent, uri));
    }

    public URI uri() {
        return uri;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Open"), button -> {
            System.out.println("open link: " + uri);
            minecraft.setScreenAndShow(parent);
        }).bounds(width / 2 - 155, height / 2 + 20, 150, 20).build());
        // Only Open and Cancel here, while the game's screen also has a button that copies the
        // link.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose()).bounds(width / 2 + 5, height / 2 + 20, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float deltaTicks) {
        super.extractRenderState(context, mouseX, mouseY, deltaTicks);
        context.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        context.centeredText(font, uri.toString(), width / 2, height / 2 - 10, 0xFFA0C0FF);
    }
}
