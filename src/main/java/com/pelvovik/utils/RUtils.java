/*
 * Decodes a picture file at full size through BitmapFactory.
 */
package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Full-size decode of a picture file. */
public class RUtils {
    public static Bitmap decodeFile(Context context, String path, BitmapFactory.Options options) {
        // A file that cannot be decoded gives null.
        return BitmapFactory.decodeFile(path, options);
    }
}
