// Stand-in for Minecraft's interaction outcomes the mod returns; not Minecraft code.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS
}
