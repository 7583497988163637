/*
 * Chooses the GeckoLib geometry, texture and animation for GarfieldEntity. All three getters test
 * isCursedVisual, so they switch to the Gorefield assets together and the model never mixes one
 * set with the other.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.GorefieldWelmeren;
import com.welmeren.gorefield.entity.GarfieldEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Modelo visual de Garfield. Cuando está maldito usa el modelo, la textura
 * y las animaciones de Gorefield.
 */
public final class GarfieldModel extends GeoModel<GarfieldEntity> {
    @Override
    public ResourceLocation getModelResource(GarfieldEntity entity) {
        if (entity.isCursedVisual()) {
            return GorefieldWelmeren.id("geo/gorefield.geo.json");
        }
        return GorefieldWelmeren.id("geo/garfield.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GarfieldEntity entity) {
        if (entity.isCursedVisual()) {
            // The cursed look always uses the plain Gorefield texture. The talking-mouth swap
            // exists only in GorefieldModel.
            return GorefieldWelmeren.id("textures/entity/gorefield_normal.png");
        }
        return GorefieldWelmeren.id("textures/entity/garfield.png");
    }

    @Override
    public ResourceLocation getAnimationResource(GarfieldEntity entity) {
        if (entity.isCursedVisual()) {
            return GorefieldWelmeren.id("animations/gorefield.animation.json");
        }
        return GorefieldWelmeren.id("animations/garfield.animation.json");
    }
}
