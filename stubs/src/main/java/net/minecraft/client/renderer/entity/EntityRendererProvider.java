// Stand-in for Minecraft's EntityRendererProvider, written from the mod's calls; not Minecraft code.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Builds the renderer for one entity type (the mod passes renderer constructors). */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is built with; the stand-in needs nothing in it. */
    final class Context {
        public Context() {
        }
    }
}
