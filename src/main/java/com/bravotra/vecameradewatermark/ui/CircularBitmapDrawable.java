/*
 * Draws its bitmap as a filled circle through a clamped BitmapShader. Bitmap coordinates are
 * scaled to the drawable's bounds, so the circle becomes an ellipse when the bounds and the bitmap
 * have different aspect ratios.
 */
package com.bravotra.vecameradewatermark.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** A bitmap drawn inside the circle that fits its bounds. */
public class CircularBitmapDrawable extends BitmapDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularBitmapDrawable(Bitmap bitmap, Resources res) {
        super(res, bitmap);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Casts without a check, so any Drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / (float) getBitmap().getWidth(), getBounds().height() / (float) getBitmap().getHeight());
        // The radius is half the shorter bitmap side: a 200×100 bitmap gives r = 50, a circle
        // centred at (100, 50) that crops away the left and right ends.
        float r = Math.min(getBitmap().getWidth(), getBitmap().getHeight()) / 2f;
        canvas.drawCircle(getBitmap().getWidth() / 2f, getBitmap().getHeight() / 2f, r, paint);
        canvas.restore();
    }
}
