/*
 * Picks a player's three daily quests reproducibly. The seed method mixes player, day, world seed
 * and reroll count into one Random, and for each slot assign draws from it in a fixed order: tier,
 * then type, then a definition. Slot 1 is always turn-in, slot 2 always kill, and slot 3 may
 * become a rare activity.
 */
package com.caltedex.dailyquests.core;

import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.model.QuestDefinition;
import com.caltedex.dailyquests.model.QuestSnapshot;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class AssignmentEngine {
    private AssignmentEngine() {
    }

    public static List<QuestSnapshot> assign(QuestConfig config, UUID playerId, LocalDate day,
                                             long worldSeed, int rerollCount) {
        // The same four inputs always give the same quests, and a new rerollCount gives a new set.
        // Changing the order or number of random draws below changes every result.
        Random random = new Random(seed(playerId, day, worldSeed, rerollCount));
        // Holds the ids picked in earlier slots, so no definition repeats within one day.
        Set<String> used = new HashSet<>();
        List<QuestSnapshot> result = new ArrayList<>(3);
        for (int slot = 1; slot <= 3; slot++) {
            QuestTier tier = rollTier(random.nextInt(100), config);
            QuestType type = switch (slot) {
                case 1 -> QuestType.TURN_IN;
                case 2 -> QuestType.KILL;
                default -> rareType(config, tier, random);
            };
            int questSlot = slot;
            // Sorting by id makes the pick independent of the definitions' order in the config.
            List<QuestDefinition> candidates = config.definitions().stream()
                    .filter(QuestDefinition::enabled)
                    .filter(definition -> definition.tier() == tier && definition.type() == type)
                    .filter(definition -> definition.slots().contains(questSlot))
                    .filter(definition -> !used.contains(definition.id()))
                    .sorted(Comparator.comparing(QuestDefinition::id))
                    .toList();
            // Fails the whole assignment rather than leave a slot empty, for example when slot 3
            // rolls slot 1's tier and type and that slot's only candidate is already taken.
            if (candidates.isEmpty()) {
                throw new IllegalStateException("No unique " + tier.configName() + " " + type.name().toLowerCase()
                        + " quest is available for slot " + slot);
            }
            QuestDefinition selected = candidates.get(random.nextInt(candidates.size()));
            used.add(selected.id());
            List<String> accepted = switch (selected.type()) {
                case TURN_IN -> List.of(selected.target());
                // A kill target names an entity group, looked up in lower case, and an unknown
                // group gives an empty accepted list.
                case KILL -> config.entityGroups().getOrDefault(selected.target().toLowerCase(Locale.ROOT), List.of());
                case DUEL_WIN, AUCTION_PURCHASE -> List.of();
            };
            result.add(new QuestSnapshot(selected.id(), selected.name(), selected.tier(), selected.type(),
                    selected.target(), accepted, selected.amount(), selected.displayItem(), config.moneyItem(),
                    selected.money(), selected.xp()));
        }
        return List.copyOf(result);
    }

    /**
     * With a chance such as 20, a draw below 20 picks uniformly among the rare types offered by
     * enabled slot-3 definitions of this tier. Otherwise, or if there are none, a coin flip picks
     * turn-in or kill.
     */
    private static QuestType rareType(QuestConfig config, QuestTier tier, Random random) {
        int chance = config.rareObjectiveChances().getOrDefault(tier, 0);
        if (chance > 0 && random.nextInt(100) < chance) {
            List<QuestType> available = config.definitions().stream()
                    .filter(QuestDefinition::enabled)
                    .filter(definition -> definition.tier() == tier
                            && definition.type().isRareActivity()
                            && definition.slots().contains(3))
                    .map(QuestDefinition::type)
                    .distinct()
                    .sorted()
                    .toList();
            if (!available.isEmpty()) {
                return available.get(random.nextInt(available.size()));
            }
        }
        return random.nextBoolean() ? QuestType.TURN_IN : QuestType.KILL;
    }

    /**
     * Weights are cumulative percentages: regular 70 and epic 25 give rolls 0–69 regular, 70–94
     * epic and 95–99 legendary. A missing weight throws NullPointerException on unboxing.
     */
    public static QuestTier rollTier(int roll, QuestConfig config) {
        if (roll < 0 || roll >= 100) {
            throw new IllegalArgumentException("roll must be between 0 and 99");
        }
        int regular = config.tierWeights().get(QuestTier.REGULAR);
        int epic = regular + config.tierWeights().get(QuestTier.EPIC);
        if (roll < regular) {
            return QuestTier.REGULAR;
        }
        if (roll < epic) {
            return QuestTier.EPIC;
        }
        return QuestTier.LEGENDARY;
    }

    /**
     * The rotation stops equal UUID halves from cancelling, and the unsigned conversion stops a
     * negative reroll count from sign-extending.
     */
    static long seed(UUID playerId, LocalDate day, long worldSeed, int rerollCount) {
        long value = worldSeed
                ^ playerId.getMostSignificantBits()
                ^ Long.rotateLeft(playerId.getLeastSignificantBits(), 23);
        value ^= day.toEpochDay() * 0x9E3779B97F4A7C15L;
        value ^= Integer.toUnsignedLong(rerollCount) * 0xD1B54A32D192ED03L;
        // These shifts and multiplications scramble the bits so that nearby inputs, such as
        // consecutive days, give unrelated seeds.
        value ^= value >>> 30;
        value *= 0xBF58476D1CE4E5B9L;
        value ^= value >>> 27;
        value *= 0x94D049BB133111EBL;
        return value ^ (value >>> 31);
    }
}
