/*
 * Formats a count of seconds as a zero-padded hours, minutes and seconds clock string.
 */
package com.telnobex.utils;

import java.util.Locale;

public class TimeFormatter {

    /**
     * 秒数转为 HH:mm:ss, 如 1500 -> 00:25:00
     */
    public static String secToTimeLong(long seconds) {
        // Hours are not wrapped at 24: 90000 s gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
