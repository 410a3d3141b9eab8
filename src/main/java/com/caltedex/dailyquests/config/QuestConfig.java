/*
 * Holds one loaded configuration as an immutable snapshot that is built by ConfigManager.read,
 * checked by validate(), and returned to QuestService. The compact constructor copies every
 * collection, so later changes to the caller's working maps or lists cannot alter a snapshot once
 * it is built.
 */
package com.caltedex.dailyquests.config;

import com.caltedex.dailyquests.model.QuestDefinition;
import com.caltedex.dailyquests.model.QuestTier;

import java.time.ZoneId;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public record QuestConfig(
        ZoneId zone,
        Map<QuestTier, Integer> tierWeights,
        Map<QuestTier, Integer> rareObjectiveChances,
        String moneyItem,
        boolean pendingDelivery,
        boolean completionEffects,
        boolean announceLegendary,
        boolean discordLegendaryAnnouncements,
        List<MoneyDenomination> moneyDenominations,
        String guiTitle,
        Map<QuestTier, String> tierColors,
        Map<String, List<String>> entityGroups,
        List<QuestDefinition> definitions) {

    /**
     * Map.copyOf, List.copyOf and toUnmodifiableMap throw NullPointerException on null keys,
     * values or elements. Each entity group's list is copied as well, so the nested data is also
     * unmodifiable.
     */
    public QuestConfig {
        tierWeights = Map.copyOf(new EnumMap<>(tierWeights));
        rareObjectiveChances = Map.copyOf(new EnumMap<>(rareObjectiveChances));
        tierColors = Map.copyOf(new EnumMap<>(tierColors));
        moneyDenominations = List.copyOf(moneyDenominations);
        entityGroups = entityGroups.entrySet().stream().collect(Collectors.toUnmodifiableMap(
                Map.Entry::getKey,
                entry -> List.copyOf(entry.getValue())));
        definitions = List.copyOf(definitions);
    }
}
