// Stand-in for Minecraft's EntityRenderer, written from the mod's calls; not Minecraft code.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Base of every entity renderer; holds the shadow radius. */
public abstract class EntityRenderer<T extends Entity> {
    /** Shadow radius in blocks. */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
