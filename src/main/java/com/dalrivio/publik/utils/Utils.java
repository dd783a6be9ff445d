package com.dalrivio.publik.utils;

import android.content.Context;

/* Module helpers as the app's shell uses them: the app context and the module's cache folder. */
public class Utils {
    private static Context context;
    private static String cacheDir;

    public static void initialize(Context c, String cachePath) { context = c.getApplicationContext(); cacheDir = cachePath; }
    public static Context getContext() { return context; }
    public static String getCacheDir() { return cacheDir; }
}
