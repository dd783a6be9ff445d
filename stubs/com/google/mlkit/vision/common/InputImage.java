/* Stand-in for the outside ML Kit class InputImage: only the members this app calls; an image handed to a detector. */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap bitmap;
    private final int rotation;

    private InputImage(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) { return new InputImage(bitmap, rotationDegrees); }

    public int getWidth() { return rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight(); }

    public int getHeight() { return rotation % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth(); }
}
