package com.pelvovik.utils;

/** The app key the SDK was initialised with (sent with uploads to the catalogue server). */
public class ModeDataUtils {
    private static String sAppKey;

    public static void setAppkey(String appKey) { sAppKey = appKey; }

    public static String getAppkey() { return sAppKey; }
}
