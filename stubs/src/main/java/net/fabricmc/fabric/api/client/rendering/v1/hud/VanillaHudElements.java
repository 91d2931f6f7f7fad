// Stand-in for Fabric's ids of the vanilla HUD elements.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    public static final Identifier CROSSHAIR = Identifier.fromNamespaceAndPath("minecraft", "crosshair");
    public static final Identifier MOB_EFFECTS = Identifier.fromNamespaceAndPath("minecraft", "mob_effects");

    private VanillaHudElements() {}
}
