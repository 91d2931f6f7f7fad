// Stand-in for the world the client has joined; its presence is all the mod reads.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
