// Stand-in for GeckoLib's PlayState, written from the mod's calls; not GeckoLib code.
package software.bernie.geckolib.core.object;

/** A controller predicate's answer: keep playing the animation it set, or play nothing. */
public enum PlayState {
    CONTINUE,
    STOP
}
