// Stand-in for Minecraft's particle type without options; not Minecraft code.
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
}
