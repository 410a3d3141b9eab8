// Stand-in for Minecraft's ParticleTypes: the firework particle.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123815_ = new SimpleParticleType("firework");

    private ParticleTypes() {
    }
}
