// Stand-in for Minecraft's ServerLevel: the overworld's saved data and seed, and the particles and sounds sent to players.
package net.minecraft.server.level;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final long seed;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage, long seed) {
        this.server = server;
        this.dataStorage = dataStorage;
        this.seed = seed;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public long m_7328_() {
        return seed;
    }

    /**
     * Returns the count of every online player and sends nothing, while Minecraft counts only the
     * players near enough to receive the particles.
     */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count,
                       double xOffset, double yOffset, double zOffset, double speed) {
        System.out.printf(Locale.ROOT, "[particles] %d %s at %.1f %.1f %.1f%n", count, particle.name(), x, y, z);
        return server.m_6846_().getPlayers().size();
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf(Locale.ROOT, "[sound] %s sound at %d %d %d, volume %.2f, pitch %.2f%n",
                source.name().toLowerCase(Locale.ROOT), pos.x(), pos.y(), pos.z(), volume, pitch);
    }
}
