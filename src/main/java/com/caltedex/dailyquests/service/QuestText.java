/*
 * Builds the styled chat messages for daily quests. Each public builder starts from the bold gold
 * prefix and appends colored text segments in reading order. The reminder and completion messages
 * embed a clickable link to the quest command. Only the completion message colors the quest name
 * by its tier.
 */
package com.caltedex.dailyquests.service;

import com.caltedex.dailyquests.model.QuestSnapshot;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

public final class QuestText {
    private QuestText() {}

    /**
     * Every message below starts from this prefix and appends its segments after it.
     */
    public static MutableComponent prefix() {
        return Component.m_237113_("[Daily Quests] ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
    }

    /**
     * Clicking the link runs exactly the command text it displays.
     */
    public static Component commandLink() {
        return Component.m_237113_("/dailyquests").m_130938_(style -> style.m_131140_(ChatFormatting.AQUA)
                .m_131136_(true).m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/dailyquests"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Open your daily quests"))));
    }

    /**
     * The plural suffix depends on count: 1 gives "1 unclaimed daily quest." and 0 or 3 give
     * "quests.".
     */
    public static Component loginReminder(long count) {
        return prefix()
                .m_7220_(Component.m_237113_("You have " + count + " unclaimed daily quest"
                        + (count == 1 ? "" : "s") + ". ").m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_("Click ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(commandLink())
                .m_7220_(Component.m_237113_(" to view them.").m_130940_(ChatFormatting.WHITE));
    }

    /**
     * The quest name takes its tier's color from tierColor, so an EPIC quest shows in light
     * purple.
     */
    public static Component completed(QuestSnapshot quest) {
        return prefix()
                .m_7220_(Component.m_237113_("QUEST COMPLETE: ").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(quest.name()).m_130944_(tierColor(quest), ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" \u2014 use ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(commandLink())
                .m_7220_(Component.m_237113_(" to claim.").m_130940_(ChatFormatting.WHITE));
    }

    /**
     * Unlike completed, this shows the quest name in gold whatever its tier and adds no command
     * link.
     */
    public static Component legendaryBroadcast(String playerName, QuestSnapshot quest) {
        return prefix()
                .m_7220_(Component.m_237113_("LEGENDARY! ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(playerName).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(" completed ").m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_(quest.name()).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }

    /**
     * Adding a tier constant needs a case here for the switch expression to stay exhaustive.
     */
    private static ChatFormatting tierColor(QuestSnapshot quest) {
        return switch (quest.tier()) {
            case REGULAR -> ChatFormatting.WHITE;
            case EPIC -> ChatFormatting.LIGHT_PURPLE;
            case LEGENDARY -> ChatFormatting.GOLD;
        };
    }
}
