// Stand-in for Minecraft's vanilla effects the mod applies, named by their fields; not Minecraft code.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0);
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0);
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0);
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0);

    private MobEffects() {
    }
}
