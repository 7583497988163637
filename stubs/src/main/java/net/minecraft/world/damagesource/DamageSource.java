// Stand-in for Minecraft's damage source: a type and the entity behind it; not Minecraft code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/**
 * Here a type key and one entity; Minecraft holds a type holder and two.
 */
public final class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity causing;

    public DamageSource(ResourceKey<DamageType> type, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    public boolean m_276093_(ResourceKey<DamageType> other) {
        return type.equals(other);
    }

    public Entity m_7639_() {
        return causing;
    }

    public boolean bypassesInvulnerability() {
        return type.equals(DamageTypes.GENERIC_KILL);
    }

    @Override
    public String toString() {
        return type.location().m_135815_() + (causing == null ? "" : " by " + causing.describe());
    }
}
