// Stand-in for Minecraft's tag key: a named set of registry entries; not Minecraft code.
package net.minecraft.tags;

import java.util.Set;

public record TagKey<T>(String name, Set<T> members) {
    public boolean contains(T value) {
        return members.contains(value);
    }
}
