// Stand-in for Forge's registry interface, written from the mod's calls; not Forge code.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    /** The id the value was registered under, or null when it is not in this registry. */
    ResourceLocation getKey(T value);

    /** The value under the id, or null when absent. */
    T getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    /** Ids in registration order. */
    Set<ResourceLocation> getKeys();

    /** Stub-internal: puts one entry (used by DeferredRegister and the host's vanilla bootstrap). */
    void register(ResourceLocation id, T value);
}
