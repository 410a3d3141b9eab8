/*
 * Quest kinds; parse trims and upper-cases with the root locale, so " kill " yields KILL, and
 * unknown names throw.
 */
package com.caltedex.dailyquests.model;

import java.util.Locale;

public enum QuestType {
    TURN_IN, KILL, DUEL_WIN, AUCTION_PURCHASE;

    public boolean isRareActivity() {
        return this == DUEL_WIN || this == AUCTION_PURCHASE;
    }

    public static QuestType parse(String value) {
        return QuestType.valueOf(value.trim().toUpperCase(Locale.ROOT));
    }
}
