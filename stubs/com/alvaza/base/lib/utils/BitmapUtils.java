/* Stand-in for the outside AlvaZa SDK class BitmapUtils: only the members this app calls; writes a bitmap to a JPEG or PNG file. */
package com.alvaza.base.lib.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static void saveBitmapToFile(Bitmap bitmap, int quality, String path) {
        saveBitmapToFile(bitmap, false, quality, path);
    }

    public static void saveBitmapToFile(Bitmap bitmap, boolean isPng, int quality, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
