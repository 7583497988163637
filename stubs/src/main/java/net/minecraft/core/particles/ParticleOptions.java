// Stand-in for Minecraft's particle options; not Minecraft code.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
