/* Stand-in for the outside MMKV library class MMKV: only the members this app calls; a key-value store kept in SharedPreferences (numbers stored as long). */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {
    private static Context appContext;
    private static MMKV defaultInstance;
    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) { this.prefs = prefs; }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultInstance = null;
        // The directory is only named, never created or used; data goes to the SharedPreferences
        // file mmkv.default, whereas MMKV keeps its files under this root.
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        if (defaultInstance == null) defaultInstance = new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
        return defaultInstance;
    }

    public boolean encode(String key, int value) { return encode(key, (long) value); }

    public boolean encode(String key, long value) { return prefs.edit().putLong(key, value).commit(); }

    public boolean encode(String key, boolean value) { return prefs.edit().putBoolean(key, value).commit(); }

    public long decodeLong(String key, long defaultValue) { return prefs.getLong(key, defaultValue); }

    public boolean decodeBool(String key, boolean defaultValue) { return prefs.getBoolean(key, defaultValue); }
}
