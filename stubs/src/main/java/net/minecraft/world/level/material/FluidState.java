// Stand-in for Minecraft's fluid state: the flat world holds no fluid; not Minecraft code.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean m_76178_() {
        return this == EMPTY;
    }
}
