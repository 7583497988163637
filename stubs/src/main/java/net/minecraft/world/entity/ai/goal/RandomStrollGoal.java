// Stand-in for Minecraft's wander goal: now and then walks to a random nearby point; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speed;

    public RandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_21573_().m_26571_() && mob.random().m_188503_(120) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void start() {
        // Takes any point up to ten blocks off per axis, with no reachability check as Minecraft
        // makes.
        double x = mob.m_20185_() + (mob.random().m_188501_() - 0.5F) * 20.0F;
        double z = mob.m_20189_() + (mob.random().m_188501_() - 0.5F) * 20.0F;
        mob.m_21573_().m_26519_(x, mob.m_20186_(), z, speed);
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
    }
}
