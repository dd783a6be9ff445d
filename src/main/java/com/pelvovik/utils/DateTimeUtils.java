package com.pelvovik.utils;

import java.util.Locale;

public class DateTimeUtils {
    /** ms as m:ss, or h:mm:ss from one hour. */
    public static String stringForTime(long ms) {
        long s = ms / 1000, h = s / 3600;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, s / 60 % 60, s % 60) : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }
}
