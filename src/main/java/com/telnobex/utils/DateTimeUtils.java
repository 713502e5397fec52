/*
 * Gives the epoch milliseconds at which the current ISO week began, read from Joda's clock.
 */
package com.telnobex.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class DateTimeUtils {

    /**
     * 本周一 00:00 的毫秒时间戳(本地时区)
     */
    public static long millisOfThisWeekStart() {
        // Joda weeks run from Monday to Sunday, so on a Sunday this moves back six days, not
        // forward one.
        return new DateTime()
                .withDayOfWeek(DateTimeConstants.MONDAY)
                .withTimeAtStartOfDay()
                .getMillis();
    }
}
