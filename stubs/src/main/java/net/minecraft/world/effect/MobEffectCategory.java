// Stand-in for Minecraft's effect categories; not Minecraft code.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL
}
