/*
 * Splits a money reward into counts of denomination items. It greedily takes as many of the
 * highest value as fit, then moves to the next, and throws if any amount is left over.
 */
package com.caltedex.dailyquests.core;

import com.caltedex.dailyquests.config.MoneyDenomination;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MoneyRewards {
    private MoneyRewards() {
    }

    public static Map<String, Integer> split(int baseAmount, List<MoneyDenomination> denominations) {
        // Zero or negative rewards pay nothing.
        if (baseAmount <= 0) {
            return Map.of();
        }
        List<MoneyDenomination> ordered = denominations.stream()
                .sorted(Comparator.comparingInt(MoneyDenomination::value).reversed())
                .toList();
        Map<String, Integer> result = new LinkedHashMap<>();
        int remaining = baseAmount;
        for (MoneyDenomination denomination : ordered) {
            int count = remaining / denomination.value();
            if (count <= 0) {
                continue;
            }
            result.merge(denomination.item(), count, Math::addExact);
            remaining -= count * denomination.value();
        }
        // With values 100, 10 and 1, a reward of 235 becomes 2, 3 and 5. With only 25 and 10, a
        // reward of 30 fails, because the greedy step takes one 25 and leaves 5.
        if (remaining != 0) {
            throw new IllegalArgumentException("money denominations cannot represent the reward exactly");
        }
        return Map.copyOf(result);
    }
}
