// Stand-in for Minecraft's hands; not Minecraft code.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
