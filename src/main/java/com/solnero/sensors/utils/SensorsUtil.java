package com.solnero.sensors.utils;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/* Sensors helpers the app calls: the device's Android id, a screen's track properties. */
public class SensorsUtil {
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static JSONObject registerActivity(String pageName) throws JSONException {
        return new JSONObject().put("$title", pageName);
    }
}
