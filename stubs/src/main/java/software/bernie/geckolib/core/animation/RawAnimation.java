// Stand-in for GeckoLib's RawAnimation, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A list of animation names from the animation file, in play order. */
public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        this.stages.add(new Stage(animationName));
        return this;
    }

    public RawAnimation thenPlay(String animationName) {
        this.stages.add(new Stage(animationName));
        return this;
    }

    /** Stub-internal: the stages in play order. */
    public List<Stage> getAnimationStages() {
        return Collections.unmodifiableList(this.stages);
    }

    /** Stub-internal: one named animation. */
    public record Stage(String animationName) {
    }
}
