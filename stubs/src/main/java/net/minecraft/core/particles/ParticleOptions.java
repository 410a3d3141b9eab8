// Stand-in for Minecraft's ParticleOptions: a particle kind that can be sent to players.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String name();
}
