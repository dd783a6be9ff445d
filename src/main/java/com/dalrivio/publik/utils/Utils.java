package com.dalrivio.publik.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class Utils {
    private static Context sContext;
    private static String sCacheDir;

    public static void initialize(Context context, String cacheDir) {
        sContext = context.getApplicationContext();
        sCacheDir = cacheDir;
    }

    public static Context getContext() { return sContext; }

    /** this install's Android id */
    public static String getDeviceId() {
        return android.provider.Settings.Secure.getString(sContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    public static int s2ms(float s) { return Math.round(s * 1000); }

    public static float ms2s(int ms) { return ms / 1000f; }

    public static float ms2s(long ms) { return ms / 1000f; }

    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T $(android.view.View parent, int id) { return (T) parent.findViewById(id); }

    public static void autoToastNomal(Context context, int resId) {
        android.widget.Toast.makeText(context, resId, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void cleanTempFile(String path) {
        if (!TextUtils.isEmpty(path)) new File(path).delete();
    }

    /** short buzz when an item is picked up */
    public static void onVibrator(Context context) {
        android.os.Vibrator v = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) v.vibrate(50);
    }
}
