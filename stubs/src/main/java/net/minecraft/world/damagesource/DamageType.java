// Stand-in for Minecraft's damage type; not Minecraft code.
package net.minecraft.world.damagesource;

public final class DamageType {
    private DamageType() {
    }
}
