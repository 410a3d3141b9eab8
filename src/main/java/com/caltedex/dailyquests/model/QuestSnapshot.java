/*
 * Immutable quest data plus the entity ids a kill may match; acceptedTargets is copied into an
 * unmodifiable list at construction.
 */
package com.caltedex.dailyquests.model;

import java.util.List;

public record QuestSnapshot(String id, String name, QuestTier tier, QuestType type, String target,
                            List<String> acceptedTargets, int amount, String displayItem,
                            String moneyItem, int money, int xp) {
    public QuestSnapshot { acceptedTargets = List.copyOf(acceptedTargets); }
}
