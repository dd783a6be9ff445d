package com.solnero.sensors.utils;

import android.content.Context;
import android.provider.Settings;

/* Sensors helpers the app calls: the device's Android id. */
public class SensorsUtil {
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
