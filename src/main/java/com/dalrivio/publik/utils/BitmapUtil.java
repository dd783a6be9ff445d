package com.dalrivio.publik.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /** scaled copy of bm at width x height */
    public static Bitmap zoomImg(Bitmap bm, int width, int height) {
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /** JPEG (PNG for a .png path) at full quality; false when the file can't be written */
    public static boolean saveBitmap(Bitmap bitmap, String path) { return saveBitmap(bitmap, path, path.toLowerCase().endsWith(".png")); }

    static boolean saveBitmap(Bitmap bitmap, String path, boolean png) {
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
