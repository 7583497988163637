// Stand-in for Minecraft's block face directions; not Minecraft code.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
