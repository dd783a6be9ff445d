/*
 * Formats millisecond durations as clock strings.
 */
package com.dalrivio.publik.utils;

import java.util.Locale;

public class DateTimeUtils {
    /** mm:ss (hh:mm:ss past an hour), with ".S" tenths when withMs */
    public static String stringForMillisecondTime(long ms, boolean withHours, boolean withMs) {
        long s = ms / 1000, h = s / 3600, m = s / 60 % 60;
        // Hours appear only when they are nonzero and requested; otherwise minutes are not
        // wrapped, so 3725000 ms without hours gives 62:05.
        String t = h > 0 && withHours ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s % 60) : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
        // Appends tenths, so 1250 ms gives 00:01.2.
        return withMs ? t + "." + (ms % 1000) / 100 : t;
    }

    public static String stringForTime(float seconds) { return stringForMillisecondTime(Math.round(seconds * 1000), true, false); }
}
