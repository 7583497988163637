// Stand-in for Minecraft's ground navigation, written from the mod's calls; not Minecraft code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public final class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void m_26477_(boolean value) {
    }

    public void m_148214_(boolean value) {
    }
}
