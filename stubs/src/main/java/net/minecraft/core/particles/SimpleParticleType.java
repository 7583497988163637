// Stand-in for Minecraft's particle type without options; not Minecraft code.
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }

    @Override
    public String describe() {
        return name();
    }
}
