// Stand-in for the game's items: the armour pieces, found by their id.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers only the sixteen armour items, with their maximum damage, in a map keyed by id; the
 * game has many more. BY_ID must stay declared before the item fields that fill it.
 */
public final class Items {
    private static final Map<String, Item> BY_ID = new HashMap<>();
    public static final Item LEATHER_HELMET = register("leather_helmet", 55);
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", 80);
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", 75);
    public static final Item LEATHER_BOOTS = register("leather_boots", 65);
    public static final Item IRON_HELMET = register("iron_helmet", 165);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", 240);
    public static final Item IRON_LEGGINGS = register("iron_leggings", 225);
    public static final Item IRON_BOOTS = register("iron_boots", 195);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", 363);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 528);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", 495);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", 429);
    public static final Item NETHERITE_HELMET = register("netherite_helmet", 407);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", 592);
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", 555);
    public static final Item NETHERITE_BOOTS = register("netherite_boots", 481);

    private Items() {}

    /** The item with this id, or null. */
    public static Item byId(String id) {
        return BY_ID.get(id);
    }

    private static Item register(String id, int maxDamage) {
        Item item = new Item(id, maxDamage);
        BY_ID.put(id, item);
        return item;
    }
}
