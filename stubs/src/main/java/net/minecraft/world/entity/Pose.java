// Stand-in for Minecraft's entity poses; not Minecraft code.
package net.minecraft.world.entity;

public enum Pose {
    STANDING
}
