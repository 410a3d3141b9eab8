/*
 * Runs the daily quests on a Forge server by wiring game events to one shared QuestService. The
 * constructor builds the service and registers this instance on the event bus. Server start loads
 * the configuration through reload(), and a failure is logged instead of stopping the server.
 * Login, kill and command handlers then use the same static service. The static recordDuelWin and
 * recordAuctionPurchase methods let other code report activity without holding a reference to the
 * service.
 */
package com.caltedex.dailyquests;

import com.mojang.logging.LogUtils;
import com.caltedex.dailyquests.command.DailyQuestCommands;
import com.caltedex.dailyquests.config.ConfigManager;
import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.service.QuestService;
import com.caltedex.dailyquests.service.QuestText;

import java.io.IOException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(CalteDexDailyQuestsMod.MOD_ID)
public final class CalteDexDailyQuestsMod {
    public static final String MOD_ID = "runeveildailyquests";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Assigned once in the constructor and read by the handlers and the static entry points; it
     * stays null until the mod is constructed.
     */
    private static QuestService quests;

    public CalteDexDailyQuestsMod() {
        quests = new QuestService(new ConfigManager());
        MinecraftForge.EVENT_BUS.register(this);
    }

    public static void recordDuelWin(ServerPlayer player) {
        // Reads the static field once into a local so the null check and the call use the same
        // reference; calls made before construction are dropped silently.
        QuestService service = quests;
        if (service != null) {
            service.recordDuelWin(player);
        }
    }

    public static void recordAuctionPurchase(ServerPlayer player, long price) {
        QuestService service = quests;
        if (service != null) {
            service.recordAuctionPurchase(player, price);
        }
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        try {
            // An IOException or RuntimeException from reload() is only logged, so the server keeps
            // starting while quests stay inactive.
            QuestConfig config = quests.reload();
            // Builds a fresh ConfigManager only to report its directory, which resolves the same
            // config path the service's manager uses.
            LOGGER.info("Loaded {} CalteDex Daily Quest definitions from {}", config.definitions().size(), new ConfigManager().directory());
        } catch (IOException | RuntimeException exception) {
            LOGGER.error("CalteDex Daily Quests is disabled until its configuration is fixed and /dailyquests reload succeeds", exception);
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Registered even when the startup load failed, so the reload command mentioned in the
        // error log is still available.
        DailyQuestCommands.register(event.getDispatcher(), quests);
    }

    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Returns early for non-server entities and while config() is null, so no quest state is
        // touched without a loaded configuration.
        if (!(event.getEntity() instanceof ServerPlayer player) || quests.config() == null) {
            return;
        }
        try {
            PlayerQuestState state = quests.state(player);
            // Delivery is attempted only when pending_delivery is enabled; the message is sent
            // only when deliverPending reports true.
            if (quests.config().pendingDelivery() && quests.deliverPending(player)) {
                player.m_213846_(QuestText.prefix().m_7220_(Component.m_237113_("Pending rewards were delivered where inventory space allowed.").m_130940_(ChatFormatting.GREEN)));
            }
            // Counts quests not yet claimed; for example, three daily quests with one claimed
            // gives a reminder count of 2.
            long unclaimed = state.quests().stream().filter(progress -> !progress.claimed()).count();
            if (unclaimed > 0L) {
                player.m_213846_(QuestText.loginReminder(unclaimed));
            }
        } catch (RuntimeException exception) {
            LOGGER.error("Could not initialize daily quests for {}", player.m_36316_().getName(), exception);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Kills are ignored while no configuration is loaded.
        if (quests.config() == null) {
            return;
        }
        // Credits the kill only when event.getSource().m_7639_() yields a ServerPlayer; any other
        // source is skipped.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            quests.recordKill(player, event.getEntity());
        }
    }
}
