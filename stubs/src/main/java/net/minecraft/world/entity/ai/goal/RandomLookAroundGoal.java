// Stand-in for Minecraft's idle look-around goal: turns the head to a random side now and then; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public final class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return mob.random().m_188501_() < 0.02F;
    }

    @Override
    public boolean m_8045_() {
        return lookTime > 0;
    }

    @Override
    public void start() {
        lookTime = 20;
        mob.m_5616_(mob.m_146908_() + (mob.random().m_188501_() - 0.5F) * 180.0F);
    }

    @Override
    public void tick() {
        lookTime--;
    }
}
