// Stand-in for Fabric's HUD element registry: the HUD's elements in drawing order, starting with
// the vanilla ones, each of which records one line naming itself.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    static {
        for (Identifier id : new Identifier[] {VanillaHudElements.CROSSHAIR, VanillaHudElements.MOB_EFFECTS}) {
            ELEMENTS.put(id, (context, tickCounter) -> context.record("vanilla " + id.path()));
        }
    }

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("HUD element already registered: " + id);
        ELEMENTS.put(id, element);
    }

    public static void replaceElement(Identifier id, Function<HudElement, HudElement> replacer) {
        HudElement original = ELEMENTS.get(id);
        if (original == null) throw new IllegalArgumentException("No HUD element " + id);
        ELEMENTS.put(id, replacer.apply(original));
    }

    /** The game's part: draws every element in order. */
    public static void extractAll(GuiGraphicsExtractor context, DeltaTracker tickCounter) {
        for (HudElement element : ELEMENTS.values()) element.extractRenderState(context, tickCounter);
    }
}
