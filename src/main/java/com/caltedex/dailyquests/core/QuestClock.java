/*
 * Returns today's date in a given zone, read either from the system clock or from a supplied
 * Clock.
 */
package com.caltedex.dailyquests.core;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

public final class QuestClock {
    private QuestClock() {}

    public static LocalDate today(ZoneId zone) {
        return LocalDate.now(zone);
    }

    static LocalDate today(ZoneId zone, Clock clock) {
        return LocalDate.now(clock.withZone(zone));
    }
}
