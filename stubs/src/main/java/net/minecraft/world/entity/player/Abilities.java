// Stand-in for Minecraft's player abilities; not Minecraft code.
package net.minecraft.world.entity.player;

public final class Abilities {
    public boolean f_35937_;
}
