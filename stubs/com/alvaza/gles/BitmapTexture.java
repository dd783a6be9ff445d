/* Stand-in for the outside AlvaZa SDK class BitmapTexture: only the members this app calls; a texture holding a Bitmap (renderer stand-in, no GL upload). */
package com.alvaza.gles;

import android.graphics.Bitmap;

public class BitmapTexture extends UploadedTexture {
    private Bitmap mBitmap;

    public BitmapTexture(Bitmap bitmap) {
        super(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        mBitmap = bitmap;
    }

    @Override
    public void recycle() {
        super.recycle();
        mBitmap = null;
    }
}
