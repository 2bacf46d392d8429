// Stand-in for Minecraft's EnumFacing: the four compass directions an entity can face.
package net.minecraft.util;

public enum EnumFacing
{
    /**
     * Minecraft's also has DOWN and UP, first, so ordinals differ.
     */
    NORTH, SOUTH, WEST, EAST
}
