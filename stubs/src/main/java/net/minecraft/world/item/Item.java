// Stand-in for a game item: its id and maximum damage (0 when it takes none).
package net.minecraft.world.item;

public class Item {
    private final String id;
    private final int maxDamage;

    public Item(String id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    @Override
    public String toString() {
        return id;
    }
}
