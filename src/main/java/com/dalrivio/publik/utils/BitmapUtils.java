/*
 * Saves a bitmap to a file through BitmapUtil, using JPEG when no format is given.
 */
package com.dalrivio.publik.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) { return saveBitmapToFile(bitmap, path, false); }

    /** PNG (keeps transparency) when png, else JPEG */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path, boolean png) {
        return BitmapUtil.saveBitmap(bitmap, path, png);
    }
}
