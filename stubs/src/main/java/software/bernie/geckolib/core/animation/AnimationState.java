// Stand-in for GeckoLib's AnimationState, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.animatable.GeoEntity;

/** What a controller predicate sees for one frame: whether the animatable moves, and the controller. */
public class AnimationState<T extends GeoEntity> {
    private final boolean moving;
    private AnimationController<T> controller;

    /** Stub-internal: built by the render dispatcher once per frame. */
    public AnimationState(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public AnimationController<T> getController() {
        return this.controller;
    }

    /** Stub-internal: the controller whose predicate runs next. */
    public AnimationState<T> withController(AnimationController<T> controller) {
        this.controller = controller;
        return this;
    }
}
