// Stand-in for the game options: the key bindings the mod reads and the hidden-GUI switch.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUp = new KeyMapping();
    public final KeyMapping keyLeft = new KeyMapping();
    public final KeyMapping keyDown = new KeyMapping();
    public final KeyMapping keyRight = new KeyMapping();
    public final KeyMapping keyAttack = new KeyMapping();
    public final KeyMapping keyUse = new KeyMapping();
    public final KeyMapping keySprint = new KeyMapping();
    public final KeyMapping keyShift = new KeyMapping();
    public boolean hideGui;
}
