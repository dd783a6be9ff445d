/* Stand-in for the outside AlvaZa SDK class PaintUtils: only the members this app calls; measures text with the Paint. */
package com.alvaza.base.lib.utils;

import android.graphics.Paint;

public class PaintUtils {
    public static int getWidth(Paint paint, String text) {
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /** {text height, offset from a vertical centre line to the baseline} */
    public static int[] getHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return new int[]{(int) Math.ceil(fm.descent - fm.ascent), (int) (-(fm.ascent + fm.descent) / 2)};
    }
}
