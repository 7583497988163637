// Stand-in for Minecraft's typed registry key; not Minecraft code.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
}
