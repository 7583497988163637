// Stand-in for Minecraft's registry view, written from the mod's calls; not Minecraft code.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The value under the id, or null when absent. */
    T m_7745_(ResourceLocation id);
}
