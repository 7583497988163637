/*
 * Gives each of the mod's three entity types its attribute set when Forge fires the attribute
 * creation event on the mod bus. Each entity class builds its own set through createAttributes.
 * That set is finished with m_22265_ and keyed by the entity type taken from its registry holder.
 */
package com.welmeren.gorefield.registry;

import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.GorefieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "gorefield_welmeren", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntityAttributes {
    /**
     * The mod bus fires this after the entity types are registered, so calling get() on
     * ModEntities holders is valid here.
     */
    @SubscribeEvent
    public static void createAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.GARFIELD.get(), GarfieldEntity.createAttributes().m_22265_());
        event.put(ModEntities.LASAGNA_ENTITY.get(), LasagnaEntity.createAttributes().m_22265_());
        event.put(ModEntities.GOREFIELD.get(), GorefieldEntity.createAttributes().m_22265_());
    }

    private ModEntityAttributes() {
    }
}
