// Stand-in for Minecraft's hostile marker; not Minecraft code.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
