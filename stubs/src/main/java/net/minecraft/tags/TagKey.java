// Stand-in for Minecraft's tag key: a set of registry entries; not Minecraft code.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(Set<T> members) {
    public boolean contains(T value) {
        return members.contains(value);
    }
}
