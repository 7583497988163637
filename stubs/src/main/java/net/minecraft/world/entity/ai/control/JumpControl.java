// Stand-in for Minecraft's jump control; not Minecraft code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public final class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24901_() {
        this.jump = true;
    }

    public void tick() {
        // Jumps here itself; Minecraft's control only sets the mob's flag.
        if (jump && mob.m_20096_()) {
            Vec3 motion = mob.m_20184_();
            mob.m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
        }
        jump = false;
    }
}
