/*
 * Keeps each player's daily quest state, keyed by UUID, as world saved data and converts it to and
 * from NBT. Callers obtain the shared instance through the static get, read a player's state with
 * get(UUID), and store it with put, or call touch after changing a state object in place, so the
 * change is flagged for saving. On load, load rebuilds the map and drops any entry that fails
 * validation; on save, m_7176_ writes the same keys back through saveQuest.
 */
package com.caltedex.dailyquests.storage;

import com.caltedex.dailyquests.CalteDexDailyQuestsMod;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.model.QuestSnapshot;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class DailyQuestSavedData extends SavedData {
    private static final String NAME = "caltedex_daily_quests";
    /**
     * Insertion order is kept, so players and their pending rewards are written back in the order
     * they were added.
     */
    private final Map<UUID, PlayerQuestState> players = new LinkedHashMap<>();

    public static DailyQuestSavedData get(MinecraftServer server) {
        // The shared instance is stored under NAME: the storage either reads it with load or
        // builds an empty one with the no-argument constructor.
        return server.m_129783_().m_8895_().m_164861_(DailyQuestSavedData::load, DailyQuestSavedData::new, NAME);
    }

    public PlayerQuestState get(UUID playerId) {
        // Returns null for a player with no stored state, so callers must handle that case.
        return players.get(playerId);
    }

    public void put(UUID playerId, PlayerQuestState state) {
        players.put(playerId, state);
        // Marks the data as changed so the new state is written on the next save.
        m_77762_();
    }

    public void touch() {
        // Needed when a stored PlayerQuestState was changed without put, or that change would not
        // be saved.
        m_77762_();
    }

    public static DailyQuestSavedData load(CompoundTag tag) {
        DailyQuestSavedData data = new DailyQuestSavedData();
        // 10 = compound tag type
        for (Tag raw : tag.m_128437_("Players", 10)) {
            CompoundTag playerTag = (CompoundTag) raw;
            // Entries without a UUID cannot be keyed and are skipped silently.
            if (!playerTag.m_128403_("UUID")) {
                continue;
            }
            try {
                LocalDate date = LocalDate.parse(playerTag.m_128461_("Date"));
                List<QuestProgress> quests = new ArrayList<>();
                for (Tag questRaw : playerTag.m_128437_("Quests", 10)) {
                    QuestProgress progress = loadQuest((CompoundTag) questRaw);
                    if (progress != null) {
                        quests.add(progress);
                    }
                }
                // A player is kept only with exactly three valid quests; if any quest failed
                // loadQuest, the whole entry is dropped.
                if (quests.size() != 3) {
                    continue;
                }
                Map<String, Integer> pending = new LinkedHashMap<>();
                for (Tag pendingRaw : playerTag.m_128437_("PendingRewards", 10)) {
                    CompoundTag reward = (CompoundTag) pendingRaw;
                    // Rewards with a blank item or an amount of zero or less are dropped; a
                    // repeated item keeps the later amount.
                    if (!reward.m_128461_("Item").isBlank() && reward.m_128451_("Amount") > 0) {
                        pending.put(reward.m_128461_("Item"), reward.m_128451_("Amount"));
                    }
                }
                data.players.put(playerTag.m_128342_("UUID"), new PlayerQuestState(date, playerTag.m_128451_("RerollCounter"), quests, pending));
            } catch (DateTimeParseException | IllegalArgumentException e) {
                CalteDexDailyQuestsMod.LOGGER.warn("Skipped corrupt saved daily quest data for {}", playerTag.m_128342_("UUID"), e);
            }
        }
        return data;
    }

    private static QuestProgress loadQuest(CompoundTag tag) {
        List<String> targets = new ArrayList<>();
        // 8 = string tag type
        for (Tag target : tag.m_128437_("AcceptedTargets", 8)) {
            targets.add(target.m_7916_());
        }
        QuestSnapshot quest = new QuestSnapshot(
            tag.m_128461_("Id"), tag.m_128461_("Name"), QuestTier.valueOf(tag.m_128461_("Tier")), QuestType.valueOf(tag.m_128461_("Type")),
            tag.m_128461_("Target"), targets, tag.m_128451_("Amount"), tag.m_128461_("DisplayItem"), tag.m_128461_("MoneyItem"),
            tag.m_128451_("Money"), tag.m_128451_("Xp")
        );
        // && binds tighter than ||, so a quest with amount 5, no accepted targets and a
        // rare-activity type is kept, while the same quest of another type returns null.
        if (quest.id().isBlank() || quest.amount() <= 0 || quest.acceptedTargets().isEmpty() && !quest.type().isRareActivity()) {
            return null;
        }
        return new QuestProgress(quest, tag.m_128451_("Progress"), tag.m_128471_("Claimed"));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag players = new ListTag();
        // The local ListTag named players shadows the field, so this.players is needed to reach
        // the map.
        this.players.forEach((playerId, state) -> {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("UUID", playerId);
            // LocalDate.toString gives ISO form, which LocalDate.parse in load reads back.
            playerTag.m_128359_("Date", state.date().toString());
            playerTag.m_128405_("RerollCounter", state.rerollCounter());
            ListTag pending = new ListTag();
            state.pendingRewards().forEach((item, amount) -> {
                CompoundTag reward = new CompoundTag();
                reward.m_128359_("Item", item);
                reward.m_128405_("Amount", amount);
                pending.add(reward);
            });
            playerTag.m_128365_("PendingRewards", pending);
            ListTag quests = new ListTag();
            for (QuestProgress progress : state.quests()) {
                quests.add(saveQuest(progress));
            }
            playerTag.m_128365_("Quests", quests);
            players.add(playerTag);
        });
        tag.m_128365_("Players", players);
        return tag;
    }

    private static CompoundTag saveQuest(QuestProgress progress) {
        QuestSnapshot quest = progress.quest();
        CompoundTag tag = new CompoundTag();
        // Keys must match those read by loadQuest; Tier and Type are stored by enum name for
        // valueOf.
        tag.m_128359_("Id", quest.id());
        tag.m_128359_("Name", quest.name());
        tag.m_128359_("Tier", quest.tier().name());
        tag.m_128359_("Type", quest.type().name());
        tag.m_128359_("Target", quest.target());
        ListTag accepted = new ListTag();
        quest.acceptedTargets().forEach(value -> accepted.add(StringTag.m_129297_(value)));
        tag.m_128365_("AcceptedTargets", accepted);
        tag.m_128405_("Amount", quest.amount());
        tag.m_128359_("DisplayItem", quest.displayItem());
        tag.m_128359_("MoneyItem", quest.moneyItem());
        tag.m_128405_("Money", quest.money());
        tag.m_128405_("Xp", quest.xp());
        tag.m_128405_("Progress", progress.progress());
        tag.m_128379_("Claimed", progress.claimed());
        return tag;
    }
}
