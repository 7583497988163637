// Stand-in for Forge's EntityRenderersEvent, written from the mod's calls; not Forge code.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/** Client mod-bus events about entity renderers. */
public abstract class EntityRenderersEvent extends Event {

    /** Posted once at start so mods bind a renderer to each of their entity types. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                EntityRendererProvider<T> provider) {
            EntityRenderDispatcher.registerProvider(entityType, provider);
        }
    }
}
