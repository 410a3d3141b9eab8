/*
 * Tracks progress toward one quest snapshot, kept between zero and the required amount. Each
 * record method advances progress only while the quest is unclaimed, incomplete and of the
 * matching type, and returns whether anything changed. beginClaim marks the quest claimed once it
 * is complete, after which every record method is ignored.
 */
package com.caltedex.dailyquests.model;

public final class QuestProgress {
    private final QuestSnapshot quest;
    private int progress;
    private boolean claimed;

    public QuestProgress(QuestSnapshot quest) {
        this(quest, 0, false);
    }

    public QuestProgress(QuestSnapshot quest, int progress, boolean claimed) {
        this.quest = quest;
        // Clamps restored progress: with amount 5, a saved 7 becomes 5 and -2 becomes 0.
        this.progress = Math.max(0, Math.min(progress, quest.amount()));
        this.claimed = claimed;
    }

    public QuestSnapshot quest() { return quest; }
    public int progress() { return progress; }
    public boolean claimed() { return claimed; }
    public boolean complete() { return progress >= quest.amount(); }

    public boolean recordKill(String entityId) {
        if (claimed || complete() || quest.type() != QuestType.KILL
                || !quest.acceptedTargets().contains(entityId)) {
            return false;
        }
        progress++;
        return true;
    }

    public boolean completeTurnIn() {
        if (claimed || complete() || quest.type() != QuestType.TURN_IN) return false;
        progress = quest.amount();
        return true;
    }

    public boolean recordActivity(QuestType type) {
        if (claimed || complete() || quest.type() != type || !type.isRareActivity()) return false;
        progress++;
        return true;
    }

    public boolean recordAuctionPurchase(long price) {
        if (quest.type() != QuestType.AUCTION_PURCHASE) return false;
        final long required;
        // A target that is not a whole number makes every purchase fail; a price equal to the
        // target counts.
        try { required = Long.parseLong(quest.target()); } catch (NumberFormatException ignored) { return false; }
        if (price < required) return false;
        return recordActivity(QuestType.AUCTION_PURCHASE);
    }

    /**
     * Returns true only on the first call after completion, so a reward path guarded by it runs
     * once.
     */
    public boolean beginClaim() {
        if (!complete() || claimed) return false;
        claimed = true;
        return true;
    }
}
