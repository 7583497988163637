// Stand-in for Minecraft's VertexConsumer, written from the mod's calls; not Minecraft code.
package com.mojang.blaze3d.vertex;

/** A vertex buffer; the stand-in draws nothing, so it has no members. */
public interface VertexConsumer {
}
