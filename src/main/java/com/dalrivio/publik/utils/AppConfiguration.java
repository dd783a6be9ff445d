/*
 * Reads and writes the cached speech token in a private preferences file, fetched through
 * Utils.getContext on each call. The read returns null when no token was saved.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Kept settings of the SDK screens (speech token). */
public class AppConfiguration {
    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences("publik_config", Context.MODE_PRIVATE);
    }

    public static String getCacheTTSToken() { return prefs().getString("tts_token", null); }

    public static void saveToken(String token) { prefs().edit().putString("tts_token", token).apply(); }
}
