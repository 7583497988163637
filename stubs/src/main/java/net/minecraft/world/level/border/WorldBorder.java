// Stand-in for Minecraft's world border: a square around the origin; not Minecraft code.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public final class WorldBorder {
    private final double halfSize;

    public WorldBorder(double halfSize) {
        this.halfSize = halfSize;
    }

    public boolean m_61937_(BlockPos pos) {
        return Math.abs(pos.m_123341_() + 0.5D) < halfSize && Math.abs(pos.m_123343_() + 0.5D) < halfSize;
    }
}
