// Stand-in for Minecraft's melee goal: walks to the target and swings through m_7327_ when in reach; not Minecraft code.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class MeleeAttackGoal extends Goal {
    private static final int ATTACK_INTERVAL = 20;
    private final PathfinderMob mob;
    private final double speed;
    private int cooldown;
    private int repath;

    /**
     * Ignores followWithoutSight; Minecraft uses it to keep chasing a target out of sight.
     */
    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSight) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_();
    }

    @Override
    public void start() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speed);
        cooldown = 0;
        repath = 0;
    }

    @Override
    public void stop() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.m_5448_();
        if (target == null) {
            return;
        }
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--repath <= 0) {
            repath = 4;
            mob.m_21573_().m_5624_(target, speed);
        }
        cooldown = Math.max(0, cooldown - 1);
        double reach = mob.m_20205_() * 2.0D * mob.m_20205_() * 2.0D + target.m_20205_();
        if (cooldown == 0 && mob.m_20280_(target) <= reach) {
            cooldown = ATTACK_INTERVAL;
            // No arm swing here, unlike Minecraft, which swings before hitting.
            mob.m_7327_(target);
        }
    }
}
