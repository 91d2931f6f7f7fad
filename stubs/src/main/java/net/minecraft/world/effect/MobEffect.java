// Stand-in for a game mob effect: its display name and colour.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String name;
    private final int color;

    public MobEffect(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public Component getDisplayName() {
        return Component.literal(name);
    }

    public int getColor() {
        return color;
    }
}
