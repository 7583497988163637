// Stand-in for Minecraft's ItemDisplayContext, written from the mod's calls; not Minecraft code.
package net.minecraft.world.item;

/** How an item is displayed (in hand, on the ground, in a frame ...). */
public enum ItemDisplayContext {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED
}
