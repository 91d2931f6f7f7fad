// Stand-in for a game item stack: one item and the damage it has taken.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        return item;
    }

    public int getMaxDamage() {
        return item == null ? 0 : item.getMaxDamage();
    }

    public int getDamageValue() {
        return damage;
    }

    /** Kept within 0..max damage. */
    public void setDamageValue(int damage) {
        this.damage = Math.max(0, Math.min(getMaxDamage(), damage));
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }
}
