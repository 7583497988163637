// Stand-in for Minecraft's particle list: the entries the mod uses; not Minecraft code.
package net.minecraft.core.particles;

/**
 * Holds only these entries, unregistered, unlike Minecraft's registered particle type list.
 */
public final class ParticleTypes {
    public static final SimpleParticleType f_123745_ = new SimpleParticleType();
    public static final ParticleType<ItemParticleOption> f_123752_ = new ParticleType<>();
    public static final SimpleParticleType f_123759_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    public static final SimpleParticleType f_123766_ = new SimpleParticleType();
    public static final SimpleParticleType f_123789_ = new SimpleParticleType();
    public static final SimpleParticleType f_123813_ = new SimpleParticleType();

    private ParticleTypes() {
    }
}
