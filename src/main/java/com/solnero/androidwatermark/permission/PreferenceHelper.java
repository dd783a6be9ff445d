/*
 * Static wrapper over one SharedPreferences file that init opens in private mode. Every getter and
 * putter goes through that one static field, so init must run before any of them or they throw
 * NullPointerException.
 */
package com.solnero.androidwatermark.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

@SuppressWarnings("unused")
public class PreferenceHelper {
    private static SharedPreferences sharedPrefs;
    private static Gson gson = new Gson();

    public static boolean hasKey(String key) {
        return sharedPrefs.contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPrefs.getInt(key, defaultValue);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return sharedPrefs.getString(key, null);
    }

    public static void init(Context context, String fileName) {
        sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * straight after the put already sees the new value.
     */
    public static void putBoolean2(String key, boolean value) {
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt2(String key, int value) {
        sharedPrefs.edit().putInt(key, value).apply();
    }

    public static void putLong2(String key, long value) {
        sharedPrefs.edit().putLong(key, value).apply();
    }
}
