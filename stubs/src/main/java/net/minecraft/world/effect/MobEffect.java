// Stand-in for Minecraft's status effect, written from the mod's calls; not Minecraft code.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
