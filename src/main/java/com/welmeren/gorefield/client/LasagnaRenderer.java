/*
 * Draws the lasagna entity through GeckoLib with a size, a f_114477_ value and a tint that grow
 * with the entity's encounter level. The constructor sets starting values, and preRender
 * recomputes all three from the ally flag, the awakened flag and the level before each draw.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.entity.LasagnaEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public final class LasagnaRenderer extends GeoEntityRenderer<LasagnaEntity> {
	public LasagnaRenderer(EntityRendererProvider.Context context) {
		super(context, new LasagnaModel());
		withScale(0.85F);
		// Matches the non-awakened value that preRender assigns, so the field holds the same value
		// before and after the first draw.
		this.f_114477_ = 0.45F;
	}

	@Override
	public void preRender(PoseStack poseStack, LasagnaEntity entity, BakedGeoModel model, MultiBufferSource bufferSource,
			VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
			float red, float green, float blue, float alpha) {
		int level = entity.encounterLevel();
		// Ally takes precedence over awakened and fixes the scale at 2.85. Otherwise the scale
		// rises per level: awakened level 3 gives 2.55 + 0.76 = 3.31, and it is capped at 3.75
		// from level 5; dormant level 3 gives 1.05, and it is capped at 1.25 from level 5.
		float scale = entity.isAlly()
				? 2.85F
				: entity.isAwakened() ? Math.min(3.75F, 2.55F + (level - 1) * 0.38F) : Math.min(1.25F, 0.85F + (level - 1) * 0.1F);
		this.scaleWidth = scale;
		this.scaleHeight = scale;
		// Awakened level 4 gives 1.35 + 0.54 = 1.89; level 5 would give 2.07, so it is capped at
		// 2.0.
		this.f_114477_ = entity.isAwakened() ? Math.min(2.0F, 1.35F + (level - 1) * 0.18F) : 0.45F;
		// At level 3, corruption is 0.14, so green is multiplied by 0.86 and blue by 0.902,
		// shifting the tint toward red. Level 5 would give 0.28, which is capped at 0.26. Level 1
		// leaves the colour unchanged.
		float corruption = Math.min(0.26F, (level - 1) * 0.07F);
		super.preRender(poseStack, entity, model, bufferSource, buffer, isReRender, partialTick, packedLight,
				packedOverlay, red, green * (1.0F - corruption), blue * (1.0F - corruption * 0.7F), alpha);
	}
}
