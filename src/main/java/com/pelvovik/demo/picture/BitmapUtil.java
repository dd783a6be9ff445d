package com.pelvovik.demo.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes a picture subsampled by powers of two to fit within w x h. */
public class BitmapUtil {
    public static Bitmap decodeSampledBitmap(Context context, String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (o.outWidth / (o.inSampleSize * 2) >= w || o.outHeight / (o.inSampleSize * 2) >= h) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }
}
