// Stand-in for GeckoLib's GeoModel, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.model;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.AnimationState;

/** Picks the geo, texture and animation files for an animatable and poses the bones of the model being rendered. */
public abstract class GeoModel<T extends GeoEntity> {
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * Applies the animation keyframes. The stand-in's animation files hold no keyframes, so this only puts
     * every bone back to its initial snapshot.
     */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        if (this.currentModel != null) {
            for (GeoBone bone : this.currentModel.bones()) {
                bone.resetToInitialSnapshot();
            }
        }
    }

    /** The bone with that name in the model currently being rendered. */
    public Optional<GeoBone> getBone(String name) {
        return this.currentModel == null ? Optional.empty() : this.currentModel.getBone(name);
    }

    /** Stub-internal: the model the render dispatcher is rendering with this GeoModel. */
    public void setCurrentModel(BakedGeoModel model) {
        this.currentModel = model;
    }
}
