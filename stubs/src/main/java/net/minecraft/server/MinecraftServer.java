// Stand-in for Minecraft's MinecraftServer: the overworld, whose seed is kept in the world folder, and the player list.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    /**
     * A missing seed file gets a fresh random seed, so one folder keeps its seed across runs;
     * Minecraft instead stores the seed in level.dat.
     */
    public MinecraftServer(Path worldFolder) throws IOException {
        Path seedFile = worldFolder.resolve("seed");
        if (!Files.exists(seedFile)) {
            Files.createDirectories(worldFolder);
            Files.writeString(seedFile, Long.toString(new Random().nextLong()));
        }
        long seed = Long.parseLong(Files.readString(seedFile).trim());
        overworld = new ServerLevel(this, new DimensionDataStorage(worldFolder.resolve("data")), seed);
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public PlayerList m_6846_() {
        return playerList;
    }
}
