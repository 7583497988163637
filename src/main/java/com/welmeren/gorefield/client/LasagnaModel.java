/*
 * Supplies the lasagna assets and adjusts bones by hand after the GeckoLib animation. The fall
 * tilt, the punch pose and the face changes are layered in that order, so they can stack within
 * one frame. The method stops early only when no mouth bone exists, or when no reveal frame is
 * active, in which case the mouth is reset to its snapshot.
 */
package com.welmeren.gorefield.client;

import com.welmeren.gorefield.GorefieldWelmeren;
import com.welmeren.gorefield.entity.LasagnaEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class LasagnaModel extends GeoModel<LasagnaEntity> {
    @Override
    public ResourceLocation getModelResource(LasagnaEntity entity) {
        return GorefieldWelmeren.id("geo/lasagna_entity.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(LasagnaEntity entity) {
        return GorefieldWelmeren.id("textures/entity/lasagna_entity.png");
    }

    @Override
    public ResourceLocation getAnimationResource(LasagnaEntity entity) {
        return GorefieldWelmeren.id("animations/lasagna_entity.animation.json");
    }

    @Override
    public void handleAnimations(LasagnaEntity entity, long instanceId,
                                 AnimationState<LasagnaEntity> state) {
        super.handleAnimations(entity, instanceId, state);

        // Prefers a bone named "bone" and falls back to "root"; the fall tilt and the punch both
        // move whichever one is found.
        GeoBone root = getBone("bone").orElse(getBone("root").orElse(null));
        if (entity.isFallen() && root != null) {
            // progress is 0 at fallTicks 18 or more and 1 at fallTicks 0, and eased follows a
            // quarter sine of it. For example, fallTicks 9 gives eased of about 0.707, which tilts
            // the root about 1.11 and lowers it about 4.95. The full fall is 1.5708 and 7.
            float progress = 1.0F - Mth.m_14036_(entity.fallTicks() / 18.0F, 0.0F, 1.0F);
            float eased = Mth.m_14031_(progress * 3.1415927F * 0.5F);
            root.setRotX(root.getInitialSnapshot().getRotX() + 1.5708F * eased);
            root.setPosY(root.getInitialSnapshot().getOffsetY() - 7.0F * eased);
        }

        int attackStyle = entity.attackStyle();
        // The attack pose applies only while upright. PUNCH_LEFT strikes with the left arm,
        // PUNCH_RIGHT with the right, and side mirrors the Y and Z motions.
        if (!entity.isFallen() && entity.attackTicks() > 0
                && (attackStyle == LasagnaEntity.PUNCH_LEFT || attackStyle == LasagnaEntity.PUNCH_RIGHT)) {
            // The punch peaks at elapsed 5.5, where strike is 1 and the striking arm turns -1.85
            // and moves 2.8 forward along -Z. strike is back to 0 at elapsed 11 and stays there
            // after that.
            float elapsed = LasagnaEntity.PUNCH_DURATION_TICKS - entity.attackTicks();
            float phase = Mth.m_14036_(elapsed / 11.0F, 0.0F, 1.0F);
            float strike = Mth.m_14031_(phase * 3.1415927F);
            GeoBone leftArm = getBone("left_arm").orElse(null);
            GeoBone rightArm = getBone("right_arm").orElse(null);
            GeoBone strikingArm = attackStyle == LasagnaEntity.PUNCH_LEFT ? leftArm : rightArm;
            GeoBone guardingArm = attackStyle == LasagnaEntity.PUNCH_LEFT ? rightArm : leftArm;
            // side is +1 for a left punch and -1 for a right one, which flips the Y and Z motions
            // to mirror the strike.
            float side = attackStyle == LasagnaEntity.PUNCH_LEFT ? 1.0F : -1.0F;

            if (strikingArm != null) {
                strikingArm.setRotX(strikingArm.getInitialSnapshot().getRotX() - 1.85F * strike);
                strikingArm.setRotY(strikingArm.getInitialSnapshot().getRotY() + side * 0.34F * strike);
                strikingArm.setRotZ(strikingArm.getInitialSnapshot().getRotZ() - side * 0.22F * strike);
                strikingArm.setPosZ(strikingArm.getInitialSnapshot().getOffsetZ() - 2.8F * strike);
            }
            if (guardingArm != null) {
                guardingArm.setRotX(guardingArm.getInitialSnapshot().getRotX() - 0.48F * strike);
                guardingArm.setRotZ(guardingArm.getInitialSnapshot().getRotZ() + side * 0.16F * strike);
            }

            GeoBone body = getBone("bodyhead").orElse(null);
            if (body != null) {
                body.setRotY(body.getInitialSnapshot().getRotY() + side * 0.18F * strike);
                body.setRotZ(body.getInitialSnapshot().getRotZ() - side * 0.06F * strike);
            }
            if (root != null) {
                root.setRotY(root.getInitialSnapshot().getRotY() + side * 0.10F * strike);
                root.setPosZ(root.getInitialSnapshot().getOffsetZ() - 0.7F * strike);
            }
        }

        GeoBone mouth = getBone("mouth").orElse(null);
        GeoBone eyes = getBone("eyes").orElse(null);
        GeoBone friendlyFace = getBone("friendly_face").orElse(null);
        // In friendly mode the eyes and the normal mouth are hidden and friendly_face is shown
        // instead.
        boolean friendly = entity.isFriendlyVisual();

        if (eyes != null) {
            eyes.setHidden(friendly);
        }

        // Without a mouth bone the method stops here, so friendly_face visibility, the startle
        // shake and the reveal mouth are all left untouched.
        if (mouth == null) {
            return;
        }
        // Alterna entre la boca normal y la cara amistosa.
        mouth.setHidden(friendly);
        if (friendlyFace != null) {
            friendlyFace.setHidden(!friendly);
            float friendlyBaseX = friendlyFace.getInitialSnapshot().getScaleX();
            float friendlyBaseY = friendlyFace.getInitialSnapshot().getScaleY();
            // The absolute value means the face only grows while startled, by at most 8% in width
            // and 11.2% in height.
            float fright = entity.startleTicks() > 0
                    ? Mth.m_14031_((LasagnaEntity.STARTLE_DURATION_TICKS - entity.startleTicks()) * 1.35F) * 0.08F : 0.0F;
            friendlyFace.setScaleX(friendlyBaseX * (1.0F + Math.abs(fright)));
            friendlyFace.setScaleY(friendlyBaseY * (1.0F + Math.abs(fright) * 1.4F));
        }
        GeoBone body = getBone("bodyhead").orElse(null);
        // The startle roll applies whether or not the lasagna is friendly. It replaces any Z
        // rotation the punch pose gave bodyhead, because both are set from the snapshot.
        if (body != null && entity.startleTicks() > 0) {
            float baseRotation = body.getInitialSnapshot().getRotZ();
            int elapsed = LasagnaEntity.STARTLE_DURATION_TICKS - entity.startleTicks();
            body.setRotZ(baseRotation + Mth.m_14031_(elapsed * 1.65F) * 0.16F);
        }

        float baseScaleX = mouth.getInitialSnapshot().getScaleX();
        float baseScaleY = mouth.getInitialSnapshot().getScaleY();
        float baseScaleZ = mouth.getInitialSnapshot().getScaleZ();
        float baseY = mouth.getInitialSnapshot().getOffsetY();

        // La boca sonríe, se abre y se cierra durante los últimos ticks de la revelación.
        int remaining = entity.revealTicks();
        // elapsed is negative during the turn at the start of the reveal, so the mouth only
        // animates afterwards. Outside that window the snapshot values are written back
        // explicitly.
        int elapsed = LasagnaEntity.REVEAL_TOTAL_TICKS - remaining - LasagnaEntity.TURN_DURATION_TICKS;
        if (remaining <= 0 || elapsed < 0) {
            mouth.setScaleX(baseScaleX);
            mouth.setScaleY(baseScaleY);
            mouth.setScaleZ(baseScaleZ);
            mouth.setPosY(baseY);
            return;
        }

        // smile reaches full after 8 ticks. open stays 0 until elapsed 10, climbs to 1 at 24, then
        // falls back to 0 at 40. For example, elapsed 17 gives an open of 0.5, which stretches the
        // mouth 1.29 times taller and lowers it by 0.7.
        float smile = Mth.m_14036_(elapsed / 8.0F, 0.0F, 1.0F);
        float open;
        if (elapsed < 10) {
            open = 0.0F;
        } else if (elapsed < 24) {
            open = (elapsed - 10) / 14.0F;
        } else {
            open = Mth.m_14036_((40 - elapsed) / 16.0F, 0.0F, 1.0F);
        }

        mouth.setScaleX(baseScaleX * (1.0F + 0.10F * smile));
        mouth.setScaleY(baseScaleY * (1.0F + 0.58F * open));
        mouth.setScaleZ(baseScaleZ);
        mouth.setPosY(baseY - 1.4F * open);
    }
}
