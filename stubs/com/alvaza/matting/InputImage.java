/* Stand-in for the outside AlvaZa SDK class InputImage: only the members this app calls; wraps the bitmap to matte. */
package com.alvaza.matting;

import android.graphics.Bitmap;

public class InputImage {
    private final Bitmap mBitmap;

    private InputImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap) {
        return new InputImage(bitmap);
    }
}
