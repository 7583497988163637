// Stand-in for Minecraft's block face directions; not Minecraft code.
package net.minecraft.core;

public enum Direction {
    UP
}
