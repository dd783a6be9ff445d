/*
 * Static front end to a single SharedPreferences file, storing primitives directly and objects or
 * lists as Gson JSON strings. init must run first, because every other method uses the static
 * sharedPreferences field. Writes use apply(), which updates memory at once and writes to disk in
 * the background.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SpVEMulti {
    /**
     * One Gson instance is shared by every object and list conversion.
     */
    private static final Gson mGson = new Gson();
    /**
     * Null until init runs.
     */
    private static SharedPreferences sharedPreferences;

    private SpVEMulti() {
    }
    
    public static void clear() {
        sharedPreferences.edit().clear().apply();
    }

    public static void clearKey(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public static boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Each array element is converted with cls on its own, because the ArrayList type cannot carry
     * T to Gson. A missing or empty value returns null, not an empty list.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<T> cls) {
        String data = getString(key);
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        JsonArray list = new JsonParser().parse(data).getAsJsonArray();
        ArrayList<T> cs = new ArrayList<>();
        for (JsonElement e : list) {
            cs.add(mGson.fromJson(e, cls));
        }
        return cs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    /**
     * A missing or empty value returns null.
     */
    public static <T> T getObject(String key, Class<T> cls) {
        String data = getString(key);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return mGson.fromJson(data, cls);
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * Calling init again switches every later read and write to the new file.
     */
    public static void init(Context context, String fileName) {
       sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A null list is ignored and any stored value is kept; an empty list is stored as "[]".
     */
    public static <T> void putArrayList(String key, ArrayList<T> data) {
        if (data == null) {
            return;
        }
        putString(key, mGson.toJson(data));
    }

    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A null object is ignored and any stored value is kept.
     */
    public static <T> void putObject(String key, T data) {
        if (data == null) {
            return;
        }
        putString(key, mGson.toJson(data));
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

}
