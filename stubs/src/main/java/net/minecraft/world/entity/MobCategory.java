// Stand-in for Minecraft's mob categories; not Minecraft code.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
