// Stand-in for Minecraft's goal of looking at a nearby player now and then; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class LookAtPlayerGoal extends Goal {
    private final Mob mob;
    private final float range;
    private Player lookAt;
    private int lookTime;

    /**
     * Ignores the look-at type and always looks for players, unlike Minecraft, which searches for
     * that class.
     */
    public LookAtPlayerGoal(Mob mob, Class<? extends Entity> lookAtType, float range) {
        this.mob = mob;
        this.range = range;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.random().m_188501_() >= 0.02F) {
            return false;
        }
        lookAt = mob.m_9236_().m_45930_(mob, range);
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_() && lookTime > 0;
    }

    @Override
    public void start() {
        lookTime = 40;
    }

    @Override
    public void tick() {
        mob.m_21563_().m_24960_(lookAt, 10.0F, 10.0F);
        lookTime--;
    }
}
