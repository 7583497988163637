/*
 * Declares the mod's three entity types through a deferred register. Each type is built lazily by
 * its supplier from a constructor reference and a mob category, with two floats passed to
 * m_20699_, an int passed to m_20702_, and the entity's id string passed to m_20712_.
 */
package com.welmeren.gorefield.registry;

import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.entity.GorefieldEntity;
import com.welmeren.gorefield.entity.LasagnaEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Must be declared before the RegistryObject fields, because static initialisers run top to
     * bottom and each field below calls ENTITIES.register. The namespace is a literal here rather
     * than coming from GorefieldWelmeren.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "gorefield_welmeren");

    public static final RegistryObject<EntityType<GarfieldEntity>> GARFIELD = ENTITIES.register("garfield", () ->
        EntityType.Builder.<GarfieldEntity>m_20704_(GarfieldEntity::new, MobCategory.CREATURE)
            .m_20699_(0.8F, 1.55F)
            .m_20702_(10)
            .m_20712_("garfield"));

    public static final RegistryObject<EntityType<LasagnaEntity>> LASAGNA_ENTITY = ENTITIES.register("lasagna_entity", () ->
        EntityType.Builder.<LasagnaEntity>m_20704_(LasagnaEntity::new, MobCategory.MONSTER)
            .m_20699_(2.2F, 2.9F)
            .m_20702_(12)
            .m_20712_("lasagna_entity"));

    public static final RegistryObject<EntityType<GorefieldEntity>> GOREFIELD = ENTITIES.register("gorefield", () ->
        EntityType.Builder.<GorefieldEntity>m_20704_(GorefieldEntity::new, MobCategory.MONSTER)
            .m_20699_(1.35F, 3.45F)
            .m_20702_(12)
            .m_20712_("gorefield"));

    private ModEntities() {
    }
}
