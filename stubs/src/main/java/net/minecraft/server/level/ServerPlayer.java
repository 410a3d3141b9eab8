// Stand-in for Minecraft's ServerPlayer: a connected player who gets messages and opens menus.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private static final BlockPos SPAWN = new BlockPos(0, 64, 0);
    private final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        super(profile);
        this.server = server;
    }

    public void m_213846_(Component message) {
        System.out.println("[to " + m_36316_().getName() + "] " + message.getString());
    }

    public MinecraftServer m_20194_() {
        return server;
    }

    public ServerLevel m_284548_() {
        return server.m_129783_();
    }

    public UUID m_20148_() {
        return m_36316_().getId();
    }

    /**
     * Always the fixed spawn position here; Minecraft returns the player's actual block position.
     */
    public BlockPos m_20183_() {
        return SPAWN;
    }

    public double m_20185_() {
        return SPAWN.x() + 0.5D;
    }

    public double m_20186_() {
        return SPAWN.y();
    }

    public double m_20189_() {
        return SPAWN.z() + 0.5D;
    }

    /**
     * True whenever the player is not in the player list, while Minecraft's isRemoved reflects the
     * entity's removal reason.
     */
    public boolean m_213877_() {
        return !server.m_6846_().getPlayers().contains(this);
    }

    public OptionalInt m_5893_(MenuProvider provider) {
        if (containerMenu != null) {
            m_6915_();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        String viewer = "[menu to " + m_36316_().getName() + "] ";
        System.out.println(viewer + "opened \"" + provider.m_5446_().getString() + "\"");
        menu.setSynchronizer(text -> System.out.println(viewer + text));
        containerMenu = menu;
        menu.m_38946_();
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void m_6915_() {
        if (containerMenu != null) {
            System.out.println("[menu to " + m_36316_().getName() + "] closed");
        }
        super.m_6915_();
    }
}
