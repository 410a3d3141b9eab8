/*
 * Loads and checks the daily quest configuration, keeps each player's per-day quest state, and
 * turns kills, duel wins, auction purchases and item turn-ins into quest progress and rewards.
 * reload runs sanitize and then validatePools, and publishes the candidate to the current field
 * only if both pass. Every other entry point reads that field and either returns false or throws
 * while it is null. The state method swaps out a stored state whose date is not today, and the
 * record, click and delivery methods all go through it first. Each change to progress calls touch
 * on the saved data, and completion handling runs when a quest becomes complete.
 */
package com.caltedex.dailyquests.service;

import com.caltedex.dailyquests.CalteDexDailyQuestsMod;
import com.caltedex.dailyquests.config.ConfigManager;
import com.caltedex.dailyquests.config.MoneyDenomination;
import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.core.AssignmentEngine;
import com.caltedex.dailyquests.core.MoneyRewards;
import com.caltedex.dailyquests.core.QuestClock;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestDefinition;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;
import com.caltedex.dailyquests.storage.DailyQuestSavedData;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class QuestService {
    private final ConfigManager configManager;
    /**
     * Stays null until the first reload succeeds, so config() returns null and requireConfig
     * throws until then. Being volatile, a config assigned by reload on one thread is seen in full
     * by readers on other threads.
     */
    private volatile QuestConfig current;

    public QuestService(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public QuestConfig config() { return current; }

    /**
     * Synchronized so two reloads cannot interleave. If sanitize or validatePools throws, the
     * assignment is never reached and the previously loaded config stays in use.
     */
    public synchronized QuestConfig reload() throws IOException {
        QuestConfig candidate = sanitize(configManager.loadCandidate());
        validatePools(candidate);
        current = candidate;
        return candidate;
    }

    /**
     * The rollover test is date equality in the configured zone, not elapsed time. Any stored date
     * other than today is replaced, including one ahead of today, and the new state starts with
     * reroll counter 0.
     */
    public PlayerQuestState state(ServerPlayer player) {
        QuestConfig config = requireConfig();
        DailyQuestSavedData data = DailyQuestSavedData.get(player.m_20194_());
        LocalDate today = QuestClock.today(config.zone());
        PlayerQuestState existing = data.get(player.m_20148_());
        if (existing == null || !existing.date().equals(today)) {
            // Undelivered rewards carry over into the new day's state
            Map<String, Integer> pending = existing == null ? Map.of() : existing.pendingRewards();
            PlayerQuestState created = createState(player, today, 0, pending);
            data.put(player.m_20148_(), created);
            return created;
        }
        return existing;
    }

    /**
     * Calls state first so that an out-of-date state is rolled over before its counter is read.
     * Math.addExact throws ArithmeticException instead of wrapping when the counter is already
     * Integer.MAX_VALUE. Pending rewards move to the replacement state unchanged.
     */
    public PlayerQuestState reroll(ServerPlayer player) {
        QuestConfig config = requireConfig();
        DailyQuestSavedData data = DailyQuestSavedData.get(player.m_20194_());
        LocalDate today = QuestClock.today(config.zone());
        PlayerQuestState existing = state(player);
        PlayerQuestState replacement = createState(player, today, Math.addExact(existing.rerollCounter(), 1), existing.pendingRewards());
        data.put(player.m_20148_(), replacement);
        return replacement;
    }

    /**
     * Returns false without loading any state when the entity type has no registry key or no
     * config is loaded. The loop stops at the first quest whose recordKill accepts the id, so one
     * kill advances at most one quest even if several quests target it.
     */
    public boolean recordKill(ServerPlayer player, LivingEntity killed) {
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(killed.m_6095_());
        // The current check must come before state(), because state() would throw through
        // requireConfig when no config is loaded.
        if (entityId == null || current == null) return false;
        PlayerQuestState state = state(player);
        for (QuestProgress progress : state.quests()) {
            boolean wasComplete = progress.complete();
            if (progress.recordKill(entityId.toString())) {
                DailyQuestSavedData.get(player.m_20194_()).touch();
                if (!wasComplete && progress.complete()) onCompleted(player, progress);
                return true;
            }
        }
        return false;
    }


    /**
     * Goes through the shared activity path, which accepts only types that isRareActivity marks as
     * rare.
     */
    public boolean recordDuelWin(ServerPlayer player) {
        return recordActivity(player, QuestType.DUEL_WIN);
    }

    /**
     * Uses the same first-match rule as recordKill; whether the price counts is decided by each
     * QuestProgress.
     */
    public boolean recordAuctionPurchase(ServerPlayer player, long price) {
        if (current == null) return false;
        PlayerQuestState state = state(player);
        for (QuestProgress progress : state.quests()) {
            boolean wasComplete = progress.complete();
            if (!progress.recordAuctionPurchase(price)) continue;
            DailyQuestSavedData.get(player.m_20194_()).touch();
            if (!wasComplete && progress.complete()) onCompleted(player, progress);
            return true;
        }
        return false;
    }

    /**
     * Non-rare types are rejected before any state is created or rolled over.
     */
    private boolean recordActivity(ServerPlayer player, QuestType type) {
        if (current == null || !type.isRareActivity()) return false;
        PlayerQuestState state = state(player);
        for (QuestProgress progress : state.quests()) {
            boolean wasComplete = progress.complete();
            if (!progress.recordActivity(type)) continue;
            DailyQuestSavedData.get(player.m_20194_()).touch();
            if (!wasComplete && progress.complete()) onCompleted(player, progress);
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order: claimed, then complete, then turn-in. A click on an already
     * claimed quest is used to retry delivery of pending rewards. An index outside the quest list
     * gives NO_ACTION.
     */
    public ClickResult clickQuest(ServerPlayer player, int index) {
        PlayerQuestState state = state(player);
        if (index < 0 || index >= state.quests().size()) return ClickResult.NO_ACTION;
        QuestProgress progress = state.quests().get(index);
        if (progress.claimed()) return deliverPending(player) ? ClickResult.PENDING_DELIVERED : ClickResult.ALREADY_CLAIMED;
        if (progress.complete()) return claim(player, state, progress);
        if (progress.quest().type() != QuestType.TURN_IN) return ClickResult.NOT_COMPLETE;

        Item item = item(progress.quest().target());
        if (item == null) return ClickResult.TARGET_UNAVAILABLE;
        // has counts the whole amount before remove runs, so items are taken only when the full
        // amount is present. remove throws if the count falls short while it walks the slots.
        if (!has(player.m_150109_(), item, progress.quest().amount())) return ClickResult.MISSING_ITEMS;
        remove(player.m_150109_(), item, progress.quest().amount());
        if (!progress.completeTurnIn()) return ClickResult.NO_ACTION;
        DailyQuestSavedData.get(player.m_20194_()).touch();
        onCompleted(player, progress);
        return ClickResult.TURNED_IN;
    }

    /**
     * beginClaim returning false gives ALREADY_CLAIMED, so a second claim of the same quest grants
     * nothing. XP is granted directly, while item rewards go into the pending map first and get
     * one delivery attempt. Anything still pending afterwards makes the result CLAIMED_PENDING.
     */
    private ClickResult claim(ServerPlayer player, PlayerQuestState state, QuestProgress progress) {
        if (!progress.beginClaim()) return ClickResult.ALREADY_CLAIMED;
        // A zero or negative xp value skips the call.
        if (progress.quest().xp() > 0) player.m_6756_(progress.quest().xp());
        rewardItems(progress).forEach(state::addPendingReward);
        DailyQuestSavedData.get(player.m_20194_()).touch();
        deliverPending(player);
        return state.pendingRewards().isEmpty() ? ClickResult.CLAIMED : ClickResult.CLAIMED_PENDING;
    }

    /**
     * Returns true only if at least one item was accepted. Ids that no longer resolve to a
     * registered item are logged and their counts left as they are. Example with an offer cap of
     * 64 and 150 pending: 64 is accepted, leaving 86. Of the next 64 only 40 are accepted, leaving
     * 46. The next offer of 46 is refused, so the loop breaks and 46 stays pending.
     */
    public boolean deliverPending(ServerPlayer player) {
        if (current == null) return false;
        PlayerQuestState state = state(player);
        if (state.pendingRewards().isEmpty()) return false;
        boolean deliveredAny = false;
        for (Map.Entry<String, Integer> reward : state.pendingRewards().entrySet()) {
            Item item = item(reward.getKey());
            if (item == null) {
                CalteDexDailyQuestsMod.LOGGER.error("Pending reward item {} is no longer registered; preserving it", reward.getKey());
                continue;
            }
            int remaining = reward.getValue();
            // Hand out full stacks until the inventory stops accepting items
            while (remaining > 0) {
                ItemStack stack = new ItemStack(item, Math.min(remaining, item.m_7968_().m_41741_()));
                int offered = stack.m_41613_();
                player.m_150109_().m_36054_(stack);
                int accepted = offered - stack.m_41613_();
                if (accepted <= 0) break;
                remaining -= accepted;
                deliveredAny = true;
            }
            // Writes back the undelivered remainder for this id, which is 0 when everything fit.
            state.setPendingReward(reward.getKey(), remaining);
        }
        // Saved data is touched only when something was actually handed out.
        if (deliveredAny) DailyQuestSavedData.get(player.m_20194_()).touch();
        return deliveredAny;
    }

    public Component resetDescription() {
        QuestConfig config = requireConfig();
        return Component.m_237113_("Resets at midnight (" + config.zone().getId() + ")").m_130940_(ChatFormatting.DARK_GRAY);
    }

    /**
     * A quest paying in an item other than the config's money item gets a single entry, or nothing
     * when money is 0 or less. Otherwise MoneyRewards.split breaks the amount into the configured
     * denominations. sanitize guarantees those denominations include money_item at value 1.
     */
    private Map<String, Integer> rewardItems(QuestProgress progress) {
        QuestConfig config = requireConfig();
        if (!progress.quest().moneyItem().equals(config.moneyItem())) {
            return progress.quest().money() <= 0 ? Map.of() : Map.of(progress.quest().moneyItem(), progress.quest().money());
        }
        return MoneyRewards.split(progress.quest().money(), config.moneyDenominations());
    }

    /**
     * Sound pitch drops as tier rises: 1.15 for regular, 1.0 for epic, 0.85 for legendary.
     * Legendary quests spawn 60 particles instead of 35. The server-wide message is sent only for
     * legendary quests with announceLegendary on, and the Discord message also needs its own flag.
     */
    private void onCompleted(ServerPlayer player, QuestProgress progress) {
        QuestConfig config = requireConfig();
        player.m_213846_(QuestText.completed(progress.quest()));
        if (config.completionEffects()) {
            float pitch = switch (progress.quest().tier()) {
                case REGULAR -> 1.15F;
                case EPIC -> 1.0F;
                case LEGENDARY -> 0.85F;
            };
            player.m_284548_().m_8767_(ParticleTypes.f_123815_, player.m_20185_(), player.m_20186_() + 1.2D,
                    player.m_20189_(), progress.quest().tier() == QuestTier.LEGENDARY ? 60 : 35, 0.45D, 0.7D, 0.45D, .08D);
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11928_, SoundSource.PLAYERS, .9F, pitch);
        }
        if (progress.quest().tier() == QuestTier.LEGENDARY && config.announceLegendary()) {
            String playerName = player.m_36316_().getName();
            player.m_20194_().m_6846_().m_240416_(QuestText.legendaryBroadcast(playerName, progress.quest()), false);
            if (config.discordLegendaryAnnouncements()) {
                DiscordAnnouncementService.send("\ud83c\udfc6 **" + playerName + "** completed the Legendary daily quest **" + progress.quest().name() + "**!");
            }
        }
    }

    /**
     * The quest list comes from AssignmentEngine, given the player id, the date, a value from the
     * player's level and the reroll counter. A reroll passes the same inputs except for the
     * counter.
     */
    private PlayerQuestState createState(ServerPlayer player, LocalDate date, int rerollCounter, Map<String, Integer> pending) {
        QuestConfig config = requireConfig();
        List<QuestProgress> progress = AssignmentEngine.assign(config, player.m_20148_(), date,
                player.m_284548_().m_7328_(), rerollCounter).stream().map(QuestProgress::new).toList();
        return new PlayerQuestState(date, rerollCounter, progress, pending);
    }

    private QuestConfig requireConfig() {
        // Reads the volatile field once, so the null check and the return see the same config even
        // if reload swaps it in between.
        QuestConfig config = current;
        if (config == null) throw new IllegalStateException("Daily quests are disabled because the configuration did not load");
        return config;
    }

    /**
     * Only two problems stop the load: an unregistered money_item, or no registered value-1
     * denomination for money_item. Every other bad entry is dropped with a warning, and disabled
     * definitions are dropped silently.
     */
    private static QuestConfig sanitize(QuestConfig source) throws IOException {
        if (item(source.moneyItem()) == null) throw new IOException("money_item is not registered: " + source.moneyItem());

        Map<String, List<String>> groups = new LinkedHashMap<>();
        source.entityGroups().forEach((id, entries) -> {
            // Groups are filtered first because the KILL check below looks definitions up in the
            // filtered map. A group left with no registered entities therefore also disables every
            // kill quest that targets it.
            List<String> valid = entries.stream().filter(QuestService::registeredEntity).toList();
            entries.stream().filter(entry -> !valid.contains(entry)).forEach(entry ->
                    CalteDexDailyQuestsMod.LOGGER.warn("Ignoring missing entity {} in group {}", entry, id));
            if (!valid.isEmpty()) groups.put(id, valid);
            else CalteDexDailyQuestsMod.LOGGER.warn("Disabling empty entity group {}", id);
        });

        List<QuestDefinition> validDefinitions = new ArrayList<>();
        for (QuestDefinition definition : source.definitions()) {
            if (!definition.enabled()) continue;
            String reason = null;
            if (item(definition.displayItem()) == null) reason = "display item is missing";
            else if (definition.type() == QuestType.TURN_IN && item(definition.target()) == null) reason = "turn-in item is missing";
            else if (definition.type() == QuestType.KILL && !groups.containsKey(definition.target().toLowerCase(Locale.ROOT))) {
                reason = "entity group is missing or empty";
            }
            else if (definition.type() == QuestType.DUEL_WIN && !ModList.get().isLoaded("runeveilduels")) {
                reason = "CalteDex Duels is not installed";
            }
            else if (definition.type() == QuestType.AUCTION_PURCHASE && !ModList.get().isLoaded("deceasedcraftshops")) {
                reason = "the configured auction integration is not installed";
            }
            if (reason == null) validDefinitions.add(definition);
            else CalteDexDailyQuestsMod.LOGGER.warn("Disabling quest {}: {}", definition.id(), reason);
        }

        List<MoneyDenomination> denominations = source.moneyDenominations().stream()
                .filter(denomination -> item(denomination.item()) != null).toList();
        source.moneyDenominations().stream().filter(denomination -> !denominations.contains(denomination)).forEach(denomination ->
                CalteDexDailyQuestsMod.LOGGER.warn("Ignoring missing money denomination item {}", denomination.item()));
        // This runs after unregistered denomination items are dropped, so the value-1 money item
        // it looks for must itself be registered.
        if (denominations.stream().noneMatch(denomination -> denomination.value() == 1 && denomination.item().equals(source.moneyItem()))) {
            throw new IOException("registered money denominations must include money_item with value 1");
        }

        // Rebuilds the config with the filtered groups, definitions and denominations; every other
        // field is copied unchanged.
        return new QuestConfig(source.zone(), source.tierWeights(), source.rareObjectiveChances(), source.moneyItem(),
                source.pendingDelivery(), source.completionEffects(), source.announceLegendary(),
                source.discordLegendaryAnnouncements(), denominations, source.guiTitle(), source.tierColors(),
                groups, validDefinitions);
    }

    /**
     * For each tier, TURN_IN needs one definition listing slot 1 and a different definition
     * listing slot 3. KILL needs the same with slot 2 and slot 3. For example, a tier whose only
     * kill quest lists slots 2 and 3 fails, because the second quest must have a different id.
     * Other quest types are not checked here.
     */
    private static void validatePools(QuestConfig config) throws IOException {
        for (QuestTier tier : QuestTier.values()) {
            for (QuestType type : List.of(QuestType.TURN_IN, QuestType.KILL)) {
                // Each tier needs two distinct quests: one for the type's fixed slot and one for slot 3
                int fixedSlot = type == QuestType.TURN_IN ? 1 : 2;
                List<QuestDefinition> pool = config.definitions().stream()
                        .filter(definition -> definition.tier() == tier && definition.type() == type).toList();
                boolean pairExists = pool.stream().anyMatch(first -> first.slots().contains(fixedSlot)
                        && pool.stream().anyMatch(second -> !second.id().equals(first.id()) && second.slots().contains(3)));
                if (!pairExists) {
                    throw new IOException("Registered " + tier.configName() + " "
                            + type.name().toLowerCase(Locale.ROOT) + " quests cannot fill their fixed slot and slot 3 without a duplicate");
                }
            }
        }
    }

    /**
     * Returns null when the id gives no key or the key is not in the item registry, which is the
     * signal sanitize and the reward code check for.
     */
    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && ForgeRegistries.ITEMS.containsKey(key) ? ForgeRegistries.ITEMS.getValue(key) : null;
    }

    private static boolean registeredEntity(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && ForgeRegistries.ENTITY_TYPES.containsKey(key);
    }

    /**
     * Returns as soon as the running total reaches the amount. With no matching stacks it returns
     * false, even for an amount of 0.
     */
    private static boolean has(Inventory inventory, Item item, int amount) {
        int found = 0;
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(item)) {
                found += stack.m_41613_();
                if (found >= amount) return true;
            }
        }
        return false;
    }

    /**
     * Takes from matching slots in slot order until the amount is covered. It throws after walking
     * every slot if the total still falls short.
     */
    private static void remove(Inventory inventory, Item item, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < inventory.m_6643_() && remaining > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(item)) {
                int take = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(take);
                remaining -= take;
            }
        }
        inventory.m_6596_();
        if (remaining != 0) throw new IllegalStateException("Inventory changed during atomic daily quest turn-in");
    }

    /**
     * Outcomes of clickQuest: turn-in, claim and pending-delivery results, plus the reasons a
     * click did nothing.
     */
    public enum ClickResult {
        NO_ACTION, NOT_COMPLETE, MISSING_ITEMS, TARGET_UNAVAILABLE,
        TURNED_IN, CLAIMED, CLAIMED_PENDING, ALREADY_CLAIMED, PENDING_DELIVERED
    }
}
