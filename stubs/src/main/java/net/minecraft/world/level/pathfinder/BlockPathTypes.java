// Stand-in for Minecraft's path node kinds the mod sets a malus for; not Minecraft code.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    WATER, WATER_BORDER
}
