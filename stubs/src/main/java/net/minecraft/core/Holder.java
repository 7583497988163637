// Stand-in for Minecraft's registry holder, written from the mod's calls; not Minecraft code.
package net.minecraft.core;

public final class Holder<T> {
    private final T value;

    public Holder(T value) {
        this.value = value;
    }

    public T m_203334_() {
        return value;
    }
}
