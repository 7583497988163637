// Stand-in for Minecraft's look control: turns the head toward a wanted entity; not Minecraft code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.util.Mth;

public final class LookControl {
    private final Mob mob;
    private Entity lookAt;
    private float maxYaw;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /**
     * Ignores maxPitch, unlike Minecraft, which also turns the head's pitch.
     */
    public void m_24960_(Entity entity, float maxYaw, float maxPitch) {
        this.lookAt = entity;
        this.maxYaw = maxYaw;
    }

    public void tick() {
        if (lookAt == null) {
            mob.m_5616_(mob.m_146908_());
            return;
        }
        double dx = lookAt.m_20185_() - mob.m_20185_();
        double dz = lookAt.m_20189_() - mob.m_20189_();
        float wanted = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        mob.m_5616_(Mth.m_14148_(mob.yHeadRot(), wanted, maxYaw));
        lookAt = null;
    }
}
