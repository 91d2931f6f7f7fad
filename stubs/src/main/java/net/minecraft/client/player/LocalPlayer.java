// Stand-in for the client's player: active effects, worn armour, sprinting and crouching.
package net.minecraft.client.player;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private boolean sprinting;
    private boolean crouching;

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** A second instance of the same effect replaces the first. */
    public void addEffect(MobEffectInstance effect) {
        // The game merges a repeat instead, keeping the stronger or longer effect.
        effects.put(effect.getEffect().value(), effect);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setShiftKeyDown(boolean crouching) {
        // The game's isCrouching reads the pose, which follows this flag a tick later.
        this.crouching = crouching;
    }

    /** One game tick: effects count down and run out. */
    public void tick() {
        effects.values().removeIf(effect -> !effect.tick());
    }
}
