// Stand-in for Minecraft's particle options; not Minecraft code.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** The particle's name as the host records it. */
    String describe();
}
