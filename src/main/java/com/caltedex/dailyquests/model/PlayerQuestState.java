/*
 * Holds one player's quests for a date, a reroll count and the reward amounts owed per item id,
 * keeping only positive amounts.
 */
package com.caltedex.dailyquests.model;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayerQuestState {
    private final LocalDate date;
    private final int rerollCounter;
    private final List<QuestProgress> quests;
    private final Map<String, Integer> pendingRewards;

    public PlayerQuestState(LocalDate date, int rerollCounter, List<QuestProgress> quests, Map<String, Integer> pendingRewards) {
        this.date = date;
        this.rerollCounter = rerollCounter;
        this.quests = new ArrayList<>(quests);
        this.pendingRewards = new LinkedHashMap<>();
        // Entries with a null or blank id, or an amount that is null or not positive, are dropped;
        // insertion order is kept.
        pendingRewards.forEach((item, amount) -> {
            if (item != null && !item.isBlank() && amount != null && amount > 0) {
                this.pendingRewards.put(item, amount);
            }
        });
    }

    public LocalDate date() { return date; }
    public int rerollCounter() { return rerollCounter; }
    public List<QuestProgress> quests() { return List.copyOf(quests); }
    /**
     * Sums every owed amount, so {a=3, b=5} gives 8.
     */
    public int pendingMoneyItems() { return pendingRewards.values().stream().mapToInt(Integer::intValue).sum(); }
    public Map<String, Integer> pendingRewards() { return Map.copyOf(pendingRewards); }

    public void addPendingReward(String itemId, int amount) {
        if (amount > 0) {
            // Adds to any existing amount; addExact throws ArithmeticException on int overflow
            // instead of wrapping.
            this.pendingRewards.merge(itemId, amount, Math::addExact);
        }
    }

    public void setPendingReward(String itemId, int amount) {
        // Zero or a negative amount removes the entry, so stored amounts stay positive.
        if (amount <= 0) {
            this.pendingRewards.remove(itemId);
        } else {
            this.pendingRewards.put(itemId, amount);
        }
    }
}
