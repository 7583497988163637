// Stand-in for GeckoLib's GeoEntity, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

/** An entity animated by GeckoLib: it names its controllers and keeps their cache. */
public interface GeoEntity {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();
}
