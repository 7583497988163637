// Stand-in for Minecraft's ItemDisplayContext, written from the mod's calls; not Minecraft code.
package net.minecraft.world.item;

/** How an item is displayed (in hand, on the ground, in a frame ...). */
public enum ItemDisplayContext {
    NONE,
    FIXED
}
