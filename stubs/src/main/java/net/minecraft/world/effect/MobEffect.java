// Stand-in for Minecraft's status effect, written from the mod's calls; not Minecraft code.
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String fallbackName;

    protected MobEffect(MobEffectCategory category, int color) {
        this(category, color, null);
    }

    MobEffect(MobEffectCategory category, int color, String fallbackName) {
        this.category = category;
        this.color = color;
        this.fallbackName = fallbackName;
    }
}
