/*
 * Reads the screen width and converts dp to pixels from the display metrics.
 */
package com.bravotra.dialog;

import android.content.Context;

/* Screen width and dp conversion for BaseDialog. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, which gives 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
