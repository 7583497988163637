// Stand-in for Minecraft's MultiBufferSource, written from the mod's calls; not Minecraft code.
package net.minecraft.client.renderer;

/** Where render buffers come from; the stand-in draws nothing, so it has no members. */
public interface MultiBufferSource {
}
