/*
 * Defines the quest tiers with lowercase config names; parse trims and ignores case, and throws
 * IllegalArgumentException for unknown names.
 */
package com.caltedex.dailyquests.model;

import java.util.Locale;

public enum QuestTier {
    REGULAR, EPIC, LEGENDARY;

    public String configName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static QuestTier parse(String value) {
        return QuestTier.valueOf(value.trim().toUpperCase(Locale.ROOT));
    }
}
