// Stand-in for the game's mob effects: a few of them, found by their id.
package net.minecraft.world.effect;

import java.util.Map;

import net.minecraft.core.Holder;

public final class MobEffects {
    private static final Map<String, Holder<MobEffect>> BY_ID = Map.of(
            "speed", effect("Speed", 0x33EBFF),
            "slowness", effect("Slowness", 0x8BAFE0),
            "haste", effect("Haste", 0xD9C043),
            "mining_fatigue", effect("Mining Fatigue", 0x4A4217),
            "strength", effect("Strength", 0xFFC700),
            "regeneration", effect("Regeneration", 0xCD5CAB),
            "resistance", effect("Resistance", 0x9146F0),
            "fire_resistance", effect("Fire Resistance", 0xFF9900),
            "night_vision", effect("Night Vision", 0xC2FF66),
            "poison", effect("Poison", 0x87A363));

    private MobEffects() {}

    /** The effect with this id, or null. */
    public static Holder<MobEffect> byId(String id) {
        return BY_ID.get(id);
    }

    private static Holder<MobEffect> effect(String name, int color) {
        return Holder.direct(new MobEffect(name, color));
    }
}
