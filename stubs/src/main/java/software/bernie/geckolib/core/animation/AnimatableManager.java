// Stand-in for GeckoLib's AnimatableManager, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.animation;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoEntity;

/** The controllers one animatable registered, by name, in registration order. */
public class AnimatableManager<T extends GeoEntity> {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    /** Asks the animatable for its controllers once. */
    public AnimatableManager(T animatable) {
        animatable.registerControllers(new ControllerRegistrar(this.controllers));
    }

    /** Stub-internal: the registered controllers by name (each was built for this animatable). */
    @SuppressWarnings("unchecked")
    public Map<String, AnimationController<T>> getAnimationControllers() {
        return Collections.unmodifiableMap((Map<String, AnimationController<T>>) (Map<String, ?>) this.controllers);
    }

    /** Handed to registerControllers; each add keeps one controller. */
    public static final class ControllerRegistrar {
        private final Map<String, AnimationController<?>> target;

        private ControllerRegistrar(Map<String, AnimationController<?>> target) {
            this.target = target;
        }

        public ControllerRegistrar add(AnimationController<?> controller) {
            this.target.put(controller.getName(), controller);
            return this;
        }
    }
}
