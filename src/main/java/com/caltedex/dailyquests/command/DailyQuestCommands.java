/*
 * Registers the daily quest chat commands and formats their replies. A single tree rooted at
 * "dailyquests" is registered, and "dq" is added as an alias pointing at it. The bare command
 * opens the menu and "status" reports on the caller. "reload", "inspect" and "reroll" are offered
 * only to sources that pass PermissionChecker.hasAdmin. Every handler works through the one
 * QuestService passed in, returns 1 on success and 0 on failure, and sends the failure text back
 * to the source.
 */
package com.caltedex.dailyquests.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.gui.DailyQuestMenu;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.permission.PermissionChecker;
import com.caltedex.dailyquests.service.QuestService;

import java.io.IOException;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static members, and the private constructor prevents instances.
 */
public final class DailyQuestCommands {
    private DailyQuestCommands() {
    }

    /**
     * "inspect" reuses status with the named player instead of the caller, so staff see the same
     * listing that player would see.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, QuestService quests) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("dailyquests")
                .executes(context -> open(context.getSource(), quests))
                .then(Commands.m_82127_("status").executes(context -> status(context.getSource(), context.getSource().m_81375_(), quests)))
                .then(Commands.m_82127_("reload").requires(PermissionChecker::hasAdmin).executes(context -> reload(context.getSource(), quests)))
                .then(Commands.m_82127_("inspect").requires(PermissionChecker::hasAdmin)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> status(context.getSource(), EntityArgument.m_91474_(context, "player"), quests))))
                .then(Commands.m_82127_("reroll").requires(PermissionChecker::hasAdmin)
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(context -> reroll(context.getSource(), EntityArgument.m_91474_(context, "player"), quests))));
        // The node returned here is what the alias below needs to reuse the command and to
        // redirect to.
        LiteralCommandNode<CommandSourceStack> registered = dispatcher.register(root);
        // The alias needs its own executes because redirect only forwards arguments, so "/dq"
        // alone opens the menu and "/dq status" reaches the same child as "/dailyquests status".
        dispatcher.register(Commands.m_82127_("dq").executes(registered.getCommand()).redirect(registered));
    }

    /**
     * Any exception counts as failure, and a generic message is used when the exception has none.
     */
    private static int open(CommandSourceStack source, QuestService quests) {
        try {
            DailyQuestMenu.open(source.m_81375_(), quests);
            return 1;
        } catch (Exception exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage() == null ? "Daily quests are unavailable." : exception.getMessage()));
            return 0;
        }
    }

    /**
     * Writes one heading line and then one numbered line per quest, in the order state.quests()
     * returns them.
     */
    private static int status(CommandSourceStack source, ServerPlayer player, QuestService quests) {
        try {
            PlayerQuestState state = quests.state(player);
            source.m_288197_(() -> Component.m_237113_("Daily quests for " + player.m_36316_().getName() + " (" + state.date() + ")")
                    .m_130940_(ChatFormatting.GOLD), false);
            int number = 1;
            for (QuestProgress progress : state.quests()) {
                // Claimed takes precedence over complete, and only unfinished quests show counts,
                // for example progress 3 of amount 10 shows "3/10".
                String status = progress.claimed() ? "claimed" : progress.complete() ? "ready to claim"
                        : progress.progress() + "/" + progress.quest().amount();
                // The counter is copied into a final local so the message lambda can capture it,
                // since number itself keeps changing.
                int displayNumber = number++;
                source.m_288197_(() -> Component.m_237113_(displayNumber + ". "
                        + progress.quest().tier().name().toLowerCase(Locale.ROOT) + " - "
                        + progress.quest().name() + " - " + status).m_130940_(ChatFormatting.GRAY), false);
            }
            // The pending line is shown only for a positive count.
            if (state.pendingMoneyItems() > 0) {
                source.m_288197_(() -> Component.m_237113_("Pending money items: " + state.pendingMoneyItems()).m_130940_(ChatFormatting.YELLOW), false);
            }
            return 1;
        } catch (RuntimeException exception) {
            source.m_81352_(Component.m_237113_(exception.getMessage()));
            return 0;
        }
    }

    /**
     * The success message counts the definitions in the returned config.
     */
    private static int reload(CommandSourceStack source, QuestService quests) {
        try {
            QuestConfig config = quests.reload();
            source.m_288197_(() -> Component.m_237113_("Reloaded " + config.definitions().size()
                    + " valid daily quests. Existing assignments were not changed.").m_130940_(ChatFormatting.GREEN), true);
            return 1;
        } catch (IOException | RuntimeException exception) {
            source.m_81352_(Component.m_237113_("Daily quest reload failed; the previous configuration remains active: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * The target player is told about the reroll before the source gets its confirmation.
     */
    private static int reroll(CommandSourceStack source, ServerPlayer player, QuestService quests) {
        try {
            PlayerQuestState state = quests.reroll(player);
            player.m_6915_();
            player.m_213846_(Component.m_237113_("Staff rerolled your daily quests.").m_130940_(ChatFormatting.YELLOW));
            source.m_288197_(() -> Component.m_237113_("Rerolled " + player.m_36316_().getName() + " for "
                    + state.date() + ". Pending rewards were preserved.").m_130940_(ChatFormatting.GREEN), true);
            return 1;
        } catch (RuntimeException exception) {
            source.m_81352_(Component.m_237113_("Could not reroll daily quests: " + exception.getMessage()));
            return 0;
        }
    }
}
