package com.lannovo.uisdk.util;

import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.atomic.AtomicInteger;

/** Small helpers: toasts, unique ids, ms/s conversion. */
public class Utils {
    private static final AtomicInteger ID = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    public static void autoToastNomal(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int getId() {
        return ID.incrementAndGet();
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }
}
