// Stand-in for Minecraft's item particle, written from the mod's calls; not Minecraft code.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public final class ItemParticleOption implements ParticleOptions {
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
    }
}
