// Stand-in for Minecraft's PlayerList: the online players and server-wide messages.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /**
     * The overlay flag is ignored and no player gets the message; Minecraft sends it to each one.
     */
    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
    }
}
