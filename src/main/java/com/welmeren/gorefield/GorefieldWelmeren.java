/*
 * Sets up the mod when the loader constructs it. The item, entity, sound and effect registers are
 * handed the mod event bus, and then the network channel is registered. `id` builds namespaced
 * resource locations under MOD_ID for the rest of the mod.
 */
package com.welmeren.gorefield;

import com.welmeren.gorefield.network.ModNetwork;
import com.welmeren.gorefield.registry.ModEffects;
import com.welmeren.gorefield.registry.ModEntities;
import com.welmeren.gorefield.registry.ModItems;
import com.welmeren.gorefield.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(GorefieldWelmeren.MOD_ID)
public final class GorefieldWelmeren {
    /**
     * Namespace for every id that `id` builds; the tests look up keys such as
     * gorefield_welmeren:lasana under it, so changing it breaks those lookups.
     */
    public static final String MOD_ID = "gorefield_welmeren";

    public GorefieldWelmeren() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModEffects.EFFECTS.register(modBus);
        ModNetwork.register();
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
