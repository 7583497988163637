// Stand-in for Minecraft's particle type; not Minecraft code.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
}
