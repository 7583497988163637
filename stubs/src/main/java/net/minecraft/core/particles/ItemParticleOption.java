// Stand-in for Minecraft's item particle, written from the mod's calls; not Minecraft code.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public final class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack stack;

    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }

    @Override
    public String describe() {
        return type.name() + " " + stack;
    }
}
