// Stand-in for Fabric's screen events: after a screen's init, and before / after each screen's
// drawing. The per-screen events start empty at each init.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<Screen, Event<BeforeExtract>> BEFORE = new WeakHashMap<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER = new WeakHashMap<>();

    private ScreenEvents() {}

    public static Event<BeforeExtract> beforeExtract(Screen screen) {
        return BEFORE.computeIfAbsent(screen, s -> new Event<>());
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER.computeIfAbsent(screen, s -> new Event<>());
    }

    /** Called by the screen's init, before AFTER_INIT fires. */
    public static void reset(Screen screen) {
        BEFORE.remove(screen);
        AFTER.remove(screen);
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface BeforeExtract {
        void beforeExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
