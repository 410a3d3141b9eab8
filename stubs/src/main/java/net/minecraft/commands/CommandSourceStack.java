// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level, and where its replies go.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String name, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_81352_(Component message) {
        System.out.println("[failure to " + name + "] " + message.getString());
    }

    /**
     * broadcastToAdmins is ignored and the text only goes to standard output; Minecraft can also
     * pass the message on to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println("[success to " + name + "] " + message.get().getString());
    }
}
