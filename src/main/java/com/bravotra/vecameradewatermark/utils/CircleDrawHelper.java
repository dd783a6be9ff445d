/*
 * Paints round thumbnails onto a caller's canvas in layers: a background disc, the bitmap cropped
 * into a smaller disc, and an optional progress arc. toBitmap turns any Drawable into a bitmap for
 * drawCircleBitmap. drawCircleBitmap ends by calling drawCircleProgress, so any arc lies over the
 * picture.
 */
package com.bravotra.vecameradewatermark.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Drawing of round thumbnails: the picture in a circle, a border ring and a progress arc. */
public class CircleDrawHelper {
    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is copied as an immutable ARGB_8888 bitmap, so the caller gets
        // its own object and not the drawable's.
        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
        // A drawable with no intrinsic size reports -1, as a plain colour does; it is then drawn
        // at 1×1 at least.
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // This changes the drawable's bounds as a side effect.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);
        return b;
    }

    /** The bitmap inside a circle of [radius] centred in w×h, on bgColor; a border ring when checked. */
    public static void drawCircleBitmap(Canvas canvas, int w, int h, Bitmap bitmap, int radius, int border, int borderColor,
                                        int bgColor, boolean checked, int progress) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(bgColor);
        canvas.drawCircle(w / 2f, h / 2f, radius, p);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Centre-crop scale: the larger ratio makes the bitmap cover the 2·radius square. A 100×50
        // bitmap with radius 50 gets s = max(1, 2) = 2, which makes it 200×100.
        float s = Math.max(2f * radius / bitmap.getWidth(), 2f * radius / bitmap.getHeight());
        m.setScale(s, s);
        m.postTranslate(w / 2f - bitmap.getWidth() * s / 2, h / 2f - bitmap.getHeight() * s / 2);
        shader.setLocalMatrix(m);
        p.setShader(shader);
        // The picture disc is inset by border, so the background shows as a ring of that width
        // around it.
        canvas.drawCircle(w / 2f, h / 2f, radius - border, p);
        drawCircleProgress(canvas, w, h, border, borderColor, checked, progress);
    }

    /** When checked, a ring of width [border] covering [progress] percent of the circle. */
    public static void drawCircleProgress(Canvas canvas, int w, int h, int border, int color, boolean checked, int progress) {
        if (!checked || border <= 0) return;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(border);
        // A colour of 0, which is transparent, falls back to white.
        p.setColor(color == 0 ? Color.WHITE : color);
        // The arc radius comes from the shorter side of w×h, not from drawCircleBitmap's radius,
        // and the stroke is centred half a border inside the edge.
        float r = Math.min(w, h) / 2f - border / 2f;
        // The arc starts at 12 o'clock and sweeps clockwise; progress 25 gives a 90° sweep.
        canvas.drawArc(new RectF(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r), -90, 360f * progress / 100, false, p);
    }
}
