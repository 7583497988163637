/*
 * Binds each of the three mod entity types to its renderer when the client's mod event bus fires
 * the renderer registration event.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "gorefield_welmeren",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class ClientRegistration {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The registry entries are resolved with get() only when this event fires, and each
        // renderer is passed as a constructor reference that takes the provider context.
        event.registerEntityRenderer(ModEntities.GARFIELD.get(), GarfieldRenderer::new);
        event.registerEntityRenderer(ModEntities.LASAGNA_ENTITY.get(), LasagnaRenderer::new);
        event.registerEntityRenderer(ModEntities.GOREFIELD.get(), GorefieldRenderer::new);
    }

    private ClientRegistration() {
    }
}
