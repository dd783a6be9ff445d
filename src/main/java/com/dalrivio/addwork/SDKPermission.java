/*
 * Wraps one SharedPreferences file behind static methods, storing primitives directly and objects
 * or lists as Gson JSON strings. init must run before any other method, because each of them reads
 * the static sharedPreferences field that only init assigns. Writes use apply, so they are queued
 * and saved asynchronously.
 */
package com.dalrivio.addwork;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SDKPermission {

    /**
     * Replaced on every init call, so the most recent file name governs all later reads and
     * writes.
     */
    private static SharedPreferences sharedPreferences;
    private static final Gson mGson = new Gson();

    private SDKPermission() {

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
     * Returns null, not an empty list, when the key is missing or holds empty text; otherwise
     * parses the text as a JSON array and deserialises each element separately into clazz, so a
     * two-object array gives a two-item list. Text that is not a JSON array makes the parsing
     * throw.
     */
    public static <T> ArrayList<T> getArrayList(String key, Class<T> clazz) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // 借助于JsonParser类
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            ArrayList<T> lcs = new ArrayList<>();
            // 循环遍历
            for (JsonElement elem : array) {
                // 通过反射 得到类的实例
                lcs.add(mGson.fromJson(elem, clazz));
            }
            return lcs;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Unlike the other getters there is no caller default; a missing key reads as 0.
     */
    public static long getLong(String key) {
        return sharedPreferences.getLong(key, 0L);
    }

    /**
     * Same rule as getArrayList: missing or empty stored text yields null rather than a default
     * object.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return mGson.fromJson(json, clazz);
    }

    public static String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public static void init(Context context, String fileDir) {
        sharedPreferences = context.getSharedPreferences(fileDir, Context.MODE_PRIVATE);
    }

    /**
     * A null list is ignored and leaves any earlier value under the key; an empty list is stored
     * as "[]".
     */
    public static <T> void putArrayList(String key, ArrayList<T> clt) {
        if (clt == null) {
            return;
        }
        putString(key, mGson.toJson(clt));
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
     * A null bean is ignored, so the previous value under the key survives.
     */
    public static <T> void putObject(String key, T bean) {
        if (bean == null) {
            return;
        }
        putString(key, mGson.toJson(bean));
    }

    public static void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Same effect as clearKey.
     */
    public static void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

}
