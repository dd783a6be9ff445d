/*
 * Reads a picture from a Uri into a Bitmap, and saves a Bitmap as PNG in the app cache folder.
 * Both methods return null on failure instead of throwing.
 */
package com.solnero.androidwatermark.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/* Reads a picture from a Uri and writes a bitmap to a cache file. */
public final class BitmapLoader {
    private BitmapLoader() {}

    public static Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Decodes at full resolution with no sampling; decodeStream gives null for data it
            // cannot decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String saveBitmap(Context context, Bitmap bitmap) {
        // Files are named by the current millisecond, so two saves in the same millisecond write
        // the same file.
        File f = new File(context.getCacheDir(), System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return f.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
