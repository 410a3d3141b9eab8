// Stand-in for the dedicated server and Forge's loader: starts the mod, then plays one action a line from standard input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public final class Main {
    private final MinecraftServer server;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, Integer> permissionLevels = new HashMap<>();
    private final Object mod;

    // Settings: the game directory (config/ and world/ under it) and the other mods that count as loaded.
    public Main(String modClass, Path gameDirectory, Collection<String> loadedMods) throws IOException, ReflectiveOperationException {
        FMLPaths.loadAbsolutePaths(gameDirectory);
        ModList.of(loadedMods);
        server = new MinecraftServer(gameDirectory.resolve("world"));
        mod = Class.forName(modClass).getConstructor().newInstance();
        // Only these two events fire, whereas Forge also posts ServerAboutToStartEvent and
        // ServerStartedEvent.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    public MinecraftServer server() {
        return server;
    }

    public static void main(String[] args) throws Exception {
        Main main = new Main(args[0], Path.of(args.length > 1 ? args[1] : "run"),
                args.length > 2 ? List.of(args[2].split(",")) : List.of());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (!line.isBlank()) {
                main.run(line);
            }
        }
        main.stop();
    }

    public void run(String line) throws ReflectiveOperationException {
        System.out.println("> " + line);
        String[] words = line.trim().split(" +");
        if (words[0].equals("join")) {
            // An op gets level 2 here, whereas a dedicated server's default op-permission-level is
            // 4.
            join(words[1], words.length > 2 && words[2].equals("op") ? 2 : 0);
        } else if (words[0].equals("console") && words[1].startsWith("/")) {
            command(new CommandSourceStack(server, null, "console", 4), line.substring(line.indexOf('/') + 1));
        } else if (server.m_6846_().getPlayerByName(words[0]) == null) {
            System.out.println("No player named " + words[0] + " is online");
        } else {
            act(server.m_6846_().getPlayerByName(words[0]), words, line);
        }
    }

    private void act(ServerPlayer player, String[] words, String line) throws ReflectiveOperationException {
        String name = player.m_36316_().getName();
        switch (words[1].startsWith("/") ? "/" : words[1]) {
            case "/" -> command(new CommandSourceStack(server, player, name, permissionLevels.get(name)), line.substring(line.indexOf('/') + 1));
            case "give" -> give(player, ResourceLocation.m_135820_(words[2]), Integer.parseInt(words[3]));
            case "kill" -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(
                    new LivingEntity(ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.m_135820_(words[2]))), new DamageSource(player)));
            case "click" -> click(player, Integer.parseInt(words[2]));
            case "duel" -> report("runeveilduels", "recordDuelWin", new Class<?>[] {ServerPlayer.class}, player);
            case "auction" -> report("deceasedcraftshops", "recordAuctionPurchase",
                    new Class<?>[] {ServerPlayer.class, long.class}, player, Long.parseLong(words[2]));
            case "inventory" -> inventory(player);
            default -> System.out.println("Unknown action " + words[1]);
        }
    }

    private void join(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(server, new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        permissionLevels.put(name, permissionLevel);
        server.m_6846_().getPlayers().add(player);
        System.out.println(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void command(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        }
    }

    private static void give(ServerPlayer player, ResourceLocation id, int count) {
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) {
            System.out.println("Unknown item");
            return;
        }
        Item item = ForgeRegistries.ITEMS.getValue(id);
        ItemStack stack = new ItemStack(item, count);
        player.m_150109_().m_36054_(stack);
        System.out.println("Gave " + (count - stack.m_41613_()) + " " + ForgeRegistries.ITEMS.getKey(item) + " to "
                + player.m_36316_().getName() + (stack.isEmpty() ? "" : "; " + stack.m_41613_() + " did not fit"));
    }

    private static void click(ServerPlayer player, int slot) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || !menu.m_6875_(player)) {
            System.out.println("No menu is open");
            return;
        }
        menu.m_150399_(slot, 0, ClickType.PICKUP, player);
        if (player.containerMenu == menu) {
            menu.m_38946_();
        }
    }

    // What CalteDex Duels and the woven DeceasedCraft Shops purchase do when they are loaded.
    private void report(String modId, String method, Class<?>[] types, Object... arguments) throws ReflectiveOperationException {
        if (ModList.get().isLoaded(modId)) {
            mod.getClass().getMethod(method, types).invoke(null, arguments);
        } else {
            System.out.println(modId + " is not loaded");
        }
    }

    private static void inventory(ServerPlayer player) {
        StringBuilder text = new StringBuilder(player.m_36316_().getName() + " has " + player.totalExperience + " XP");
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.isEmpty()) {
                text.append("\n  ").append(ForgeRegistries.ITEMS.getKey(stack.getItem())).append(" x").append(stack.m_41613_());
            }
        }
        System.out.println(text);
    }

    public void stop() throws IOException {
        System.out.println("Stopping the server");
        server.m_129783_().m_8895_().save();
        // No ServerStoppingEvent or ServerStoppedEvent is posted, unlike Forge's shutdown.
        MinecraftForge.EVENT_BUS.unregister(mod);
    }
}
