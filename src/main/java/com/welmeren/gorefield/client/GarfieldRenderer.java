/*
 * Renders the Garfield entity with GeckoLib through GarfieldModel, and adds a layer that attaches
 * an item to a named bone. While rendering, the layer asks for a stack for each bone. Only the
 * bone named lasagna_anchor gets a lasagna item, and only while the entity's behavior equals
 * GarfieldEntity.EATING.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.entity.GarfieldEntity;
import com.welmeren.gorefield.registry.ModItems;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.layer.BlockAndItemGeoLayer;

public final class GarfieldRenderer extends GeoEntityRenderer<GarfieldEntity> {

    public GarfieldRenderer(EntityRendererProvider.Context context) {
        super(context, new GarfieldModel());
        // Sets the inherited f_114477_ to 0.45F, while GorefieldRenderer sets the same field to
        // 0.8F.
        this.f_114477_ = 0.45F;
        // Shows a lasagna on the anchor bone while Garfield is eating
        addRenderLayer(new BlockAndItemGeoLayer<>(this) {
            @Override
            protected ItemStack getStackForBone(GeoBone bone, GarfieldEntity animatable) {
                // Any other bone, or this bone during any other behavior, gets f_41583_ instead. A
                // new lasagna stack is built on every matching call.
                if (animatable.behavior() == GarfieldEntity.EATING && "lasagna_anchor".equals(bone.getName())) {
                    return new ItemStack(ModItems.LASANA.get());
                }
                return ItemStack.f_41583_;
            }

            @Override
            protected ItemDisplayContext getTransformTypeForStack(GeoBone bone, ItemStack stack, GarfieldEntity animatable) {
                // FIXED is returned for every stack whatever the bone or entity, so the lasagna
                // always uses that display transform.
                return ItemDisplayContext.FIXED;
            }
        });
    }
}
