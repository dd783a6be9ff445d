/* Stand-in for the outside AlvaZa SDK class BaseVirtual: only the members this app calls; base of the compositions: result codes, size types, and snapshot drawing from the source pictures. */
package com.alvaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;

public abstract class BaseVirtual {
    public static final int RESULT_SUCCESS = 0;
    public static final int WHAT_EXPORT_CANCEL = -1;
    public static final int ERROR_UNLICENSED = -100;
    public static final int ERROR_EXPORT = -101;

    public static class Size {
        public int width, height;

        public Size(int width, int height) { set(width, height); }
        public void set(int width, int height) { this.width = width; this.height = height; }
    }

    public static class SizeF {
        private float width, height;

        public SizeF(float width, float height) { set(width, height); }
        public void set(float width, float height) { this.width = width; this.height = height; }
        public float getWidth() { return width; }
        public float getHeight() { return height; }
    }

    public abstract boolean getSnapshot(Context context, float seconds, Bitmap bitmap, boolean async);

    public boolean getSnapshot(Context context, float seconds, Bitmap bitmap) { return getSnapshot(context, seconds, bitmap, false); }

    static boolean draw(Canvas canvas, MediaObject m, float t) {
        Bitmap src = MediaEngine.frame(m.getMediaPath(), t);
        if (src == null) return false;
        Rect crop = new Rect(0, 0, src.getWidth(), src.getHeight());
        RectF clip = m.getClipRectF();
        if (clip != null && !clip.isEmpty()) {
            crop.set(Math.round(clip.left), Math.round(clip.top), Math.round(clip.right), Math.round(clip.bottom));
            if (!crop.intersect(0, 0, src.getWidth(), src.getHeight())) crop.set(0, 0, src.getWidth(), src.getHeight());
        }
        float w = canvas.getWidth(), h = canvas.getHeight();
        RectF show = m.getShowRectF();
        RectF dst = show != null ? new RectF(show.left * w, show.top * h, show.right * w, show.bottom * h) : fit(crop, w, h);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, m.getAlpha()))));
        canvas.save();
        canvas.rotate(m.getShowAngle(), dst.centerX(), dst.centerY());
        FlipType flip = m.getFlipType();
        boolean hor = flip == FlipType.FLIP_TYPE_HORIZONTAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        boolean ver = flip == FlipType.FLIP_TYPE_VERTICAL || flip == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL;
        canvas.scale(hor ? -1 : 1, ver ? -1 : 1, dst.centerX(), dst.centerY());
        canvas.drawBitmap(src, crop, dst, paint);
        canvas.restore();
        src.recycle();
        return true;
    }

    static RectF fit(Rect src, float w, float h) {
        float s = Math.min(w / Math.max(1, src.width()), h / Math.max(1, src.height()));
        float dw = src.width() * s, dh = src.height() * s;
        return new RectF((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
    }
}
