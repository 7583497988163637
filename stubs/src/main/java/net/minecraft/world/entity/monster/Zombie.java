// Stand-in for a vanilla hostile monster: a plain mob; not Minecraft code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public final class Zombie extends PathfinderMob implements Enemy {
    public Zombie(EntityType<Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Leaves out Minecraft's zombie follow range, armor and reinforcement chance.
        return m_21552_().m_22268_(Attributes.f_22279_, 0.23D).m_22268_(Attributes.f_22281_, 3.0D);
    }
}
