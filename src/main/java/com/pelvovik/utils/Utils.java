package com.pelvovik.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.util.Random;

public class Utils {
    private static final Random RANDOM = new Random();

    public static int getId() {
        return getRandomId();
    }

    public static int getRandomId() {
        return RANDOM.nextInt(Integer.MAX_VALUE - 1) + 1;
    }

    public static <T extends View> T $(View parent, int id) {
        return parent.findViewById(id);
    }

    public static void autoToastNormal(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    /** Gap between col buttons of the given width after a leading margin maxSpace, spread over the screen width; at least minSpace. */
    public static int increaseDistance(int col, int width, int maxSpace, int minSpace) {
        if (col < 2) return minSpace;
        int w = com.alvaza.base.lib.utils.CoreUtils.getMetrics().widthPixels;
        return Math.max(minSpace, (w - 2 * maxSpace - col * width) / (col - 1));
    }
}
