/*
 * Checks the pure rules beneath the mod's flows: repeatable quest assignment, mapping a roll from
 * 0 to 99 to a tier, splitting money into denominations and finding the quest day in a time zone.
 * The config tests point FMLPaths at an empty temporary game directory, and the no-argument
 * ConfigManager loads its configuration from there.
 */
package com.caltedex.dailyquests.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caltedex.dailyquests.config.ConfigManager;
import com.caltedex.dailyquests.config.MoneyDenomination;
import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.model.QuestSnapshot;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.nio.file.Path;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreRulesTest {
    private static final LocalDate DAY = LocalDate.of(2026, 12, 10);

    @Test
    void assignmentIsStablePerInputsChangesOnRerollAndNeverRepeatsAQuest(@TempDir Path game) throws Exception {
        FMLPaths.loadAbsolutePaths(game);
        QuestConfig config = new ConfigManager().loadCandidate();
        UUID player = new UUID(7L, 11L);
        // The same player, day, seed 42 and reroll count give the same three quests, and raising
        // the count to 1 changes them.
        List<QuestSnapshot> first = AssignmentEngine.assign(config, player, DAY, 42L, 0);
        assertEquals(first, AssignmentEngine.assign(config, player, DAY, 42L, 0));
        assertNotEquals(first, AssignmentEngine.assign(config, player, DAY, 42L, 1));
        // Across 300 days, with a random player each time and the day index as seed, every set has
        // three distinct ids, with a turn-in in slot 1 and a kill in slot 2.
        for (int day = 0; day < 300; day++) {
            List<QuestSnapshot> quests = AssignmentEngine.assign(config, UUID.randomUUID(), DAY.plusDays(day), day, 0);
            assertEquals(3, quests.stream().map(QuestSnapshot::id).distinct().count());
            assertEquals(List.of(QuestType.TURN_IN, QuestType.KILL), List.of(quests.get(0).type(), quests.get(1).type()));
        }
    }

    @Test
    void tierRollsFollowTheWeightsWithinZeroToNinetyNine(@TempDir Path game) throws Exception {
        FMLPaths.loadAbsolutePaths(game);
        QuestConfig config = new ConfigManager().loadCandidate();
        // With weights of 70, 25 and 5, rolls 0-69 give regular, 70-94 epic and 95-99 legendary;
        // both edges of each band are checked.
        assertEquals(List.of(QuestTier.REGULAR, QuestTier.REGULAR, QuestTier.EPIC, QuestTier.EPIC, QuestTier.LEGENDARY, QuestTier.LEGENDARY),
                List.of(0, 69, 70, 94, 95, 99).stream().map(roll -> AssignmentEngine.rollTier(roll, config)).toList());
        // Rolls outside 0-99 throw instead of being clamped.
        assertThrows(IllegalArgumentException.class, () -> AssignmentEngine.rollTier(-1, config));
        assertThrows(IllegalArgumentException.class, () -> AssignmentEngine.rollTier(100, config));
    }

    @Test
    void moneyIsSplitGreedilyAndAnUnrepresentableAmountIsRefused() {
        List<MoneyDenomination> emeralds = List.of(new MoneyDenomination("minecraft:emerald", 1), new MoneyDenomination("minecraft:emerald_block", 9));
        // 21 splits into 2 blocks of 9, which makes 18, plus 3 single emeralds; an amount of 0
        // gives an empty map.
        assertEquals(Map.of("minecraft:emerald_block", 2, "minecraft:emerald", 3), MoneyRewards.split(21, emeralds));
        assertEquals(Map.of(), MoneyRewards.split(0, emeralds));
        // Taking 5 from 7 leaves 2, which neither 5 nor 3 can pay, so the split throws.
        assertThrows(IllegalArgumentException.class, () -> MoneyRewards.split(7, List.of(new MoneyDenomination("a", 5), new MoneyDenomination("b", 3))));
    }

    @Test
    void theQuestDayChangesAtMidnightInTheConfiguredZone() {
        ZoneId indianapolis = ZoneId.of("America/Indiana/Indianapolis");
        // At this instant Indianapolis is five hours behind UTC, so 04:59:59 UTC is still the
        // previous local day and 05:00:00 UTC is local midnight.
        assertEquals(DAY.minusDays(1), QuestClock.today(indianapolis, Clock.fixed(Instant.parse("2026-12-10T04:59:59Z"), ZoneOffset.UTC)));
        assertEquals(DAY, QuestClock.today(indianapolis, Clock.fixed(Instant.parse("2026-12-10T05:00:00Z"), ZoneOffset.UTC)));
    }
}
