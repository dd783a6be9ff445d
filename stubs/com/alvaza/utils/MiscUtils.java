/* Stand-in for the outside AlvaZa SDK class MiscUtils: only the members this app calls; time unit conversion, rect zoom, uri test, a bitmap of a media clip. */
package com.alvaza.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alvaza.MediaEngine;
import com.alvaza.models.MediaObject;

public class MiscUtils {
    public static float ms2s(int ms) {
        return ms / 1000f;
    }

    public static int s2ms(float s) {
        return Math.round(s * 1000);
    }

    /** Scales {@code rect} about its centre. */
    public static RectF zoomRectF(RectF rect, float sx, float sy) {
        float w = rect.width() * sx / 2, h = rect.height() * sy / 2;
        return new RectF(rect.centerX() - w, rect.centerY() - h, rect.centerX() + w, rect.centerY() + h);
    }

    public static boolean isUri(String path) {
        return UriUtils.isUri(path);
    }

    /** The clip's picture (an image, or a video's first frame) scaled so its longer side is at most maxSide; null when unreadable. */
    public static Bitmap getBitmapByMedia(MediaObject media, int maxSide) {
        Bitmap b = MediaEngine.frame(media.getMediaPath(), 0);
        if (b == null || maxSide <= 0 || Math.max(b.getWidth(), b.getHeight()) <= maxSide) return b;
        float scale = maxSide / (float) Math.max(b.getWidth(), b.getHeight());
        Bitmap s = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)), Math.max(1, Math.round(b.getHeight() * scale)), true);
        if (s != b) b.recycle();
        return s;
    }
}
