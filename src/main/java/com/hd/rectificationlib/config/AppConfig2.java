/*
 * Holds app-wide settings in static fields read across the library, including the device id,
 * product info and time offset that SignUtils folds into every signed request. Of these fields,
 * only the device id and time offset can be changed through this class; the others keep their
 * initial values.
 */
package com.hd.rectificationlib.config;

import android.graphics.Color;

public class AppConfig2 {
    private static RectificationConfig.LoginType loginType = RectificationConfig.LoginType.PHONE_NUMBER;
    private static String deviceId;
    private static String productInfo;
    private static String appName;
    private static String serverUrl = com.solnero.androidwatermark.settings.AppConfig2.BASE_URL;
    private static String appId;
    /**
     * Seconds added to the local Unix time when SignUtils builds the timestamp parameter.
     */
    private static long timeOffset;
    /**
     * Parsed once from a hex string when the class loads.
     */
    private static int themeColor = Color.parseColor("#393939");

    public static String getAppId() {
        return appId;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static RectificationConfig.LoginType getLoginType() {
        return loginType;
    }

    public static String getProductInfo() {
        return productInfo;
    }

    public static int getThemeColor() {
        return themeColor;
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    public static void setTimeOffset(long timeOffset) {
        AppConfig2.timeOffset = timeOffset;
    }

    public static void setDeviceId(String deviceId) {
        AppConfig2.deviceId = deviceId;
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
