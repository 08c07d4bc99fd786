package com.midedex.common.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;

/**
 * Turns filter dates into UTC bounds. A null date gives null, an open bound.
 */
public final class FilterDateUtil {

    private FilterDateUtil() {
    }

    /**
     * The start of the day, e.g. 2024-03-05 gives 2024-03-05T00:00:00Z.
     */
    public static Instant getStartInstant(final LocalDate date) {
        return date == null ? null : date.atStartOfDay().toInstant(ZoneOffset.UTC);
    }

    /**
     * The last millisecond of the day, e.g. 2024-03-05 gives 2024-03-05T23:59:59.999Z.
     */
    public static Instant getEndInstant(final LocalDate date) {
        return date == null ? null
                : date.atTime(LocalTime.MAX).minusNanos(999999).toInstant(ZoneOffset.UTC);
    }
}
