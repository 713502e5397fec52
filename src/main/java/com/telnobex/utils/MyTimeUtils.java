/*
 * Single-instance helper that names today's weekday in Chinese.
 */
package com.telnobex.utils;

import org.joda.time.DateTime;

public enum MyTimeUtils {
    INSTANCE;

    private static final String[] WEEK_ZH = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * 今天是星期几, 如 周一
     */
    public String getWeekZH() {
        // Joda numbers Monday 1 through Sunday 7, so subtracting one gives array indexes 0 to 6.
        return WEEK_ZH[new DateTime().getDayOfWeek() - 1];
    }
}
