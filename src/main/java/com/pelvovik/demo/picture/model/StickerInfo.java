package com.pelvovik.demo.picture.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** A sticker bitmap placed on the picture: centre as fractions, width a quarter of the picture's. */
public class StickerInfo {
    private final Bitmap bitmap;
    private final int originalW, originalH;
    private float centerX = 0.5f, centerY = 0.5f;

    public StickerInfo(Bitmap bitmap, int originalW, int originalH) {
        this.bitmap = bitmap;
        this.originalW = originalW;
        this.originalH = originalH;
    }

    public float getCenterX() { return centerX; }

    public void setCenterX(float x) { centerX = x; }

    public float getCenterY() { return centerY; }

    public void setCenterY(float y) { centerY = y; }

    public Bitmap getStickerBitmap() { return bitmap; }

    /** Placement in picture pixels times ratio. */
    public Matrix getMatrix(float ratio) {
        float s = originalW / 4f / bitmap.getWidth() * ratio;
        Matrix m = new Matrix();
        m.postScale(s, s);
        m.postTranslate(centerX * originalW * ratio - bitmap.getWidth() * s / 2, centerY * originalH * ratio - bitmap.getHeight() * s / 2);
        return m;
    }
}
