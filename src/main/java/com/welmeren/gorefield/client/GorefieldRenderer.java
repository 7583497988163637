/*
 * Renders the Gorefield entity with GeckoLib through GorefieldModel, setting the inherited
 * f_114477_ to 0.8F, larger than the 0.45F that GarfieldRenderer uses.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.entity.GorefieldEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class GorefieldRenderer extends GeoEntityRenderer<GorefieldEntity> {

    public GorefieldRenderer(EntityRendererProvider.Context context) {
        super(context, new GorefieldModel());
        this.f_114477_ = 0.8F;
    }
}
