/*
 * Immutable quest configuration; the compact constructor copies slots into an unmodifiable list
 * and rejects a null list or null elements.
 */
package com.caltedex.dailyquests.model;

import java.util.List;

public record QuestDefinition(String id, boolean enabled, String name, QuestTier tier, QuestType type,
                              String target, int amount, String displayItem, int money, int xp,
                              List<Integer> slots) {
    public QuestDefinition { slots = List.copyOf(slots); }
}
