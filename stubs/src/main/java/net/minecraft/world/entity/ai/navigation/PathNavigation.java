// Stand-in for Minecraft's path navigation: a straight walk toward an entity or a point, given up
// when blocked for a while; not Minecraft code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    private static final int GIVE_UP_TICKS = 40;
    protected final Mob mob;
    private boolean active;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speed;
    private int blockedTicks;

    /**
     * The level is not kept; Minecraft's navigation keeps it to search paths.
     */
    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
    }

    /** Heads for where the entity stands now. */
    public boolean m_5624_(Entity entity, double speed) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
    }

    /**
     * Always returns true, unlike Minecraft, which returns false when no path to the point is
     * found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.active = true;
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        this.speed = speed;
        this.blockedTicks = 0;
        return true;
    }

    public boolean m_26571_() {
        return !active;
    }

    public void m_26573_() {
        active = false;
    }

    public void tick() {
        if (!active) {
            return;
        }
        double dx = targetX - mob.m_20185_();
        double dz = targetZ - mob.m_20189_();
        double reach = Math.max(0.5D, mob.m_20205_() / 2.0D);
        if (dx * dx + dz * dz <= reach * reach) {
            active = false;
            return;
        }
        blockedTicks = mob.f_19862_ ? blockedTicks + 1 : 0;
        if (blockedTicks > GIVE_UP_TICKS) {
            active = false;
            return;
        }
        mob.m_21566_().m_6849_(targetX, targetY, targetZ, speed);
    }
}
