// Stand-in for a vanilla hostile monster: a plain mob that chases the nearest player; not Minecraft code.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.level.Level;

public final class Zombie extends PathfinderMob implements Enemy {
    public Zombie(EntityType<Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return m_21552_().m_22268_(Attributes.f_22279_, 0.23D).m_22268_(Attributes.f_22281_, 3.0D);
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
    }

    @Override
    protected void aiStep() {
        if (m_5448_() == null) {
            m_6710_(m_9236_().m_45930_(this, 16.0D));
        }
        super.aiStep();
    }
}
