/*
 * Checks QuestProgress's counting and claim rules on quests of amount 2 built by a local helper.
 * Each record method returns whether it advanced the quest, so false covers a wrong quest type, a
 * target that is not accepted, a finished or claimed quest and a price below the minimum.
 */
package com.caltedex.dailyquests.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class QuestProgressTest {
    private static QuestSnapshot quest(QuestType type, String target, List<String> accepted) {
        return new QuestSnapshot("q", "Q", QuestTier.REGULAR, type, target, accepted, 2, "minecraft:paper", "minecraft:emerald", 1, 1);
    }

    @Test
    void killsCountOnlyForAcceptedTargetsOfAnOpenKillQuest() {
        QuestProgress kill = new QuestProgress(quest(QuestType.KILL, "undead", List.of("minecraft:zombie")));
        // A kill quest counts only recordKill for an accepted id; a generic activity or a turn-in
        // leaves it untouched.
        assertFalse(kill.recordKill("minecraft:skeleton"));
        assertFalse(kill.recordActivity(QuestType.KILL));
        assertFalse(kill.completeTurnIn());
        assertTrue(kill.recordKill("minecraft:zombie") && kill.recordKill("minecraft:zombie"));
        // A third kill returns false, and progress stays at the amount of 2.
        assertFalse(kill.recordKill("minecraft:zombie"));
        assertEquals(2, kill.progress());
        // A claimed quest ignores kills even at zero progress.
        assertFalse(new QuestProgress(kill.quest(), 0, true).recordKill("minecraft:zombie"));
        assertFalse(new QuestProgress(quest(QuestType.TURN_IN, "minecraft:zombie", List.of("minecraft:zombie"))).recordKill("minecraft:zombie"));
    }

    @Test
    void auctionPurchasesCountFromTheMinimumPriceAndDuelsOnlyForDuelQuests() {
        QuestProgress auction = new QuestProgress(quest(QuestType.AUCTION_PURCHASE, "500", List.of()));
        assertFalse(auction.recordAuctionPurchase(499L));
        assertFalse(auction.recordActivity(QuestType.DUEL_WIN));
        assertTrue(auction.recordAuctionPurchase(500L));
        // A non-numeric target makes purchases not count, rather than throwing.
        assertFalse(new QuestProgress(quest(QuestType.AUCTION_PURCHASE, "cheap", List.of())).recordAuctionPurchase(1_000L));
        assertFalse(new QuestProgress(quest(QuestType.DUEL_WIN, "500", List.of())).recordAuctionPurchase(1_000L));
    }

    @Test
    void aQuestIsClaimedOnceAndOnlyWhenComplete() {
        QuestProgress turnIn = new QuestProgress(quest(QuestType.TURN_IN, "minecraft:wheat", List.of("minecraft:wheat")));
        // A claim needs completion first and succeeds only once.
        assertFalse(turnIn.beginClaim());
        assertTrue(turnIn.completeTurnIn());
        assertTrue(turnIn.beginClaim());
        assertFalse(turnIn.beginClaim());
        assertFalse(turnIn.completeTurnIn());
    }
}
