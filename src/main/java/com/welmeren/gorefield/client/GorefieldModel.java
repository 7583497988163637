/*
 * Supplies the Gorefield assets and, on every animation pass, adjusts bones by hand on top of the
 * GeckoLib animation. The texture changes to the open-mouth version whenever any mouth state or
 * the final feast is active. handleAnimations first applies finalVisualScale to the root. It then
 * applies exactly one pose, in this priority: stalker, special attack 1, special attack 2, final
 * feast, using early returns. Each bone value is worked out from the bone's initial snapshot, so
 * nothing builds up from one frame to the next.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.GorefieldWelmeren;
import com.welmeren.gorefield.entity.GorefieldEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class GorefieldModel extends GeoModel<GorefieldEntity> {
    @Override
    public ResourceLocation getModelResource(GorefieldEntity entity) {
        return GorefieldWelmeren.id("geo/gorefield.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GorefieldEntity entity) {
        // Any one of the four states switches the texture, so the open mouth shows during talking,
        // special attacks, stalking and the whole feast.
        return GorefieldWelmeren.id(entity.isTalking() || entity.isSpecialMouthOpen()
                || entity.isStalkerMouthOpen() || entity.finalFeastTicks() > 0
                ? "textures/entity/gorefield_talking.png"
                : "textures/entity/gorefield_normal.png");
    }

    @Override
    public ResourceLocation getAnimationResource(GorefieldEntity entity) {
        return GorefieldWelmeren.id("animations/gorefield.animation.json");
    }

    @Override
    public void handleAnimations(GorefieldEntity entity, long instanceId, AnimationState<GorefieldEntity> state) {
        // The base animation runs first, and the bone values below are set after it.
        super.handleAnimations(entity, instanceId, state);

        GeoBone root = getBone("root").orElse(null);
        float finalScale = entity.finalVisualScale();
        // A scale of exactly 1 leaves the root as the animation set it. Scaling from the snapshot
        // keeps, for example, 1.5 at 1.5 instead of compounding every frame.
        if (root != null && finalScale != 1.0F) {
            root.setScaleX(root.getInitialSnapshot().getScaleX() * finalScale);
            root.setScaleY(root.getInitialSnapshot().getScaleY() * finalScale);
            root.setScaleZ(root.getInitialSnapshot().getScaleZ() * finalScale);
        }

        // Stalking takes priority, and its return skips the special and feast poses entirely.
        int stalkerRemaining = entity.stalkerTicks();
        if (stalkerRemaining > 0) {
            GeoBone stalkerHead = getBone("head").orElse(null);
            // La cabeza se ensancha a medida que bajan los ticks del acecho.
            float mouth = Mth.m_14036_((24 - stalkerRemaining) / 8.0F, 0.0F, 1.0F);
            // mouth is 0 at 24 or more ticks remaining, 0.5 at 20, and 1 from 16 down. At most,
            // that widens the head by 18% and stretches it 40% taller.
            if (stalkerHead != null) {
                stalkerHead.setScaleX(stalkerHead.getInitialSnapshot().getScaleX() * (1.0F + mouth * 0.18F));
                stalkerHead.setScaleY(stalkerHead.getInitialSnapshot().getScaleY() * (1.0F + mouth * 0.40F));
            }
            if (root != null) {
                // A small side-to-side sway of 0.025 that follows the remaining ticks and does not
                // scale with mouth.
                root.setRotZ(root.getInitialSnapshot().getRotZ()
                        + Mth.m_14031_(stalkerRemaining * 0.72F) * 0.025F);
            }
            return;
        }

        int specialType = entity.specialAttackType();
        int remaining = entity.specialTicks();
        GeoBone head = getBone("head").orElse(null);
        GeoBone torso = getBone("torso").orElse(null);
        GeoBone upperTeeth = getBone("diente 1").orElse(null);
        GeoBone lowerTeeth = getBone("diente 2").orElse(null);

        // For type 1, elapsed counts up from 44 - remaining. crouch is a half sine that reaches 1
        // at elapsed 13 and returns to 0 at 26, then stays 0 for the rest of the attack. At its
        // peak the root tilts 0.58, drops 4 and the head tilts back 0.35.
        if (remaining > 0 && specialType == 1) {
            int elapsed = 44 - remaining;
            float crouch = Mth.m_14031_(Mth.m_14036_(elapsed / 26.0F, 0.0F, 1.0F) * 3.1415927F);
            if (root != null) {
                root.setRotX(root.getInitialSnapshot().getRotX() - crouch * 0.58F);
                root.setPosY(root.getInitialSnapshot().getOffsetY() - crouch * 4.0F);
            }
            if (head != null) {
                head.setRotX(head.getInitialSnapshot().getRotX() + crouch * 0.35F);
            }
            return;
        }

        // For type 2, open is 0 for the first 8 ticks, peaks at elapsed 27 and is back to 0 at 46.
        // The sway amplitude is multiplied by open, so the body only shakes while the mouth is
        // open. The two teeth bones turn in opposite directions by up to 0.48 each.
        if (remaining > 0 && specialType == 2) {
            int elapsed = 56 - remaining;
            float open = Mth.m_14031_(Mth.m_14036_((elapsed - 8) / 38.0F, 0.0F, 1.0F) * 3.1415927F);
            if (root != null) {
                root.setRotZ(root.getInitialSnapshot().getRotZ()
                        + Mth.m_14031_(elapsed * 0.82F) * 0.055F * open);
            }
            if (head != null) {
                head.setScaleX(head.getInitialSnapshot().getScaleX() * (1.0F + open * 0.18F));
                head.setScaleY(head.getInitialSnapshot().getScaleY() * (1.0F + open * 0.35F));
            }
            if (torso != null) {
                torso.setScaleX(torso.getInitialSnapshot().getScaleX() * (1.0F + open * 0.12F));
                torso.setScaleZ(torso.getInitialSnapshot().getScaleZ() * (1.0F + open * 0.18F));
            }
            if (upperTeeth != null) {
                upperTeeth.setRotX(upperTeeth.getInitialSnapshot().getRotX() - open * 0.48F);
            }
            if (lowerTeeth != null) {
                lowerTeeth.setRotX(lowerTeeth.getInitialSnapshot().getRotX() + open * 0.48F);
            }
            return;
        }

        // The feast pose runs over 100 ticks. crouchIn ramps from 0 at elapsed 42 to 1 at 58, and
        // crouchOut holds at 1 until 82, then falls to 0 at 100. For example, elapsed 90 gives a
        // crouchOut of 10/18, about 0.56.
        int feastRemaining = entity.finalFeastTicks();
        if (feastRemaining > 0) {
            int elapsed = 100 - feastRemaining;
            float crouchIn = Mth.m_14036_((elapsed - 42) / 16.0F, 0.0F, 1.0F);
            float crouchOut = elapsed <= 82 ? 1.0F : Mth.m_14036_((100 - elapsed) / 18.0F, 0.0F, 1.0F);
            float crouch = crouchIn * crouchOut;
            // Chewing runs only between elapsed 50 and 82. The absolute value keeps the head
            // stretch and teeth opening from going negative.
            float chew = elapsed >= 50 && elapsed <= 82
                    ? Math.abs(Mth.m_14031_(elapsed * 0.72F)) : 0.0F;
            if (root != null) {
                root.setRotX(root.getInitialSnapshot().getRotX() - crouch * 0.62F);
                root.setPosY(root.getInitialSnapshot().getOffsetY() - crouch * 5.5F);
            }
            if (torso != null) {
                torso.setRotX(torso.getInitialSnapshot().getRotX() - crouch * 0.18F);
            }
            if (head != null) {
                head.setScaleY(head.getInitialSnapshot().getScaleY() * (1.0F + chew * 0.26F));
                head.setRotX(head.getInitialSnapshot().getRotX() + crouch * 0.34F);
                // This head roll follows elapsed for the whole feast, including before the crouch
                // starts.
                head.setRotZ(head.getInitialSnapshot().getRotZ() + Mth.m_14031_(elapsed * 0.72F) * 0.08F);
            }
            if (upperTeeth != null) {
                upperTeeth.setRotX(upperTeeth.getInitialSnapshot().getRotX() - chew * 0.40F);
            }
            if (lowerTeeth != null) {
                lowerTeeth.setRotX(lowerTeeth.getInitialSnapshot().getRotX() + chew * 0.40F);
            }
        }
    }
}
