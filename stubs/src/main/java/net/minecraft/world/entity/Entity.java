// Stand-in for a game entity: one can stand under the crosshair.
package net.minecraft.world.entity;

public class Entity {}
