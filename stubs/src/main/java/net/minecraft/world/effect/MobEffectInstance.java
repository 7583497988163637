// Stand-in for Minecraft's applied effect: an effect with a countdown (-1 lasts forever); not Minecraft code.
package net.minecraft.world.effect;

public final class MobEffectInstance {
    private final MobEffect effect;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() {
        return effect;
    }

    /** Counts down one tick; false once the effect has run out. */
    public boolean tick() {
        if (duration < 0) {
            return true;
        }
        return --duration > 0;
    }
}
