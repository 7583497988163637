// Stand-in for Minecraft's lightning bolt: strikes once, hurting living entities close by, then goes; not Minecraft code.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;

public final class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !visualOnly) {
            for (Entity entity : m_9236_().entitiesNear(this, 3.0D)) {
                if (entity instanceof LivingEntity living) {
                    living.m_6469_(new DamageSource(DamageTypes.LIGHTNING, null), 5.0F);
                }
            }
        }
        if (f_19797_ >= 2) {
            m_146870_();
        }
    }
}
