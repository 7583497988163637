// Stand-in for GeckoLib's AnimatableInstanceCache, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** Per-entity store of the animation controllers, built the first time the entity is rendered. */
public class AnimatableInstanceCache {
    private final GeoEntity animatable;
    private AnimatableManager<?> manager;

    public AnimatableInstanceCache(GeoEntity animatable) {
        this.animatable = animatable;
    }

    /** Stub-internal: the controllers of this entity; registerControllers runs on the first call only. */
    public AnimatableManager<?> controllerManager() {
        if (this.manager == null) {
            this.manager = new AnimatableManager<>(this.animatable);
        }
        return this.manager;
    }
}
