// Stand-in for GeckoLib's AnimationController, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.object.PlayState;

/** A named controller whose predicate picks the animation to play each frame. */
public class AnimationController<T extends GeoEntity> {
    private final String name;
    private final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private PlayState playState = PlayState.STOP;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> stateHandler) {
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public void setAnimation(RawAnimation animation) {
        this.currentAnimation = animation;
    }

    public String getName() {
        return this.name;
    }

    /** Stub-internal: runs the predicate once with this controller in the state. */
    public PlayState process(AnimationState<T> state) {
        state.withController(this);
        this.playState = this.stateHandler.handle(state);
        return this.playState;
    }

    /** Stub-internal: the animation the predicate picked, or null when it stopped or picked none. */
    public RawAnimation getCurrentRawAnimation() {
        return this.playState == PlayState.CONTINUE ? this.currentAnimation : null;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoEntity> {
        PlayState handle(AnimationState<A> state);
    }
}
