package com.bravotra.watermark.util;

import java.util.Locale;

/** Player time as text: [hh:]mm:ss, optionally with tenths of a second. */
public class TimeFormatter {
    public static String format(long ms, boolean withHours, boolean withTenths) {
        long s = ms / 1000, h = s / 3600, m = s % 3600 / 60;
        String t = withHours || h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s % 60) : String.format(Locale.US, "%02d:%02d", m, s % 60);
        return withTenths ? t + "." + (ms % 1000) / 100 : t;
    }

    public static String format(long ms) {
        return format(ms, false, false);
    }

    /** Seconds with one decimal: 1500 gives 1.5. */
    public static String formatSeconds(int ms) {
        return String.format(Locale.US, "%.1f", ms / 1000f);
    }
}
