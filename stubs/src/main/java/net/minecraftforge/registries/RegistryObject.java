// Stand-in for Forge's registry entry handle, written from the mod's calls; not Forge code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** A handle to an entry that a DeferredRegister builds later; empty until then. */
public final class RegistryObject<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The entry; throws while its DeferredRegister has not run yet. */
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T built) {
        this.value = built;
    }
}
