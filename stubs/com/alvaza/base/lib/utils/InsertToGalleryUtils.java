/* Stand-in for the outside AlvaZa SDK class InsertToGalleryUtils: only the members this app calls; inserts an exported file into the MediaStore (copying it in on Android Q+). */
package com.alvaza.base.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class InsertToGalleryUtils {
    /** Returns the new content Uri as a string on Android Q+, else the path; the path when insertion fails. */
    public static String insert2Gallery(Context context, String path, String artist, String relativePath) {
        Uri uri = insertToGallery(context, path, artist, relativePath);
        return uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? uri.toString() : path;
    }

    public static Uri insertImageToGallery(Context context, String path, String artist, String relativePath) {
        return insertToGallery(context, path, artist, relativePath);
    }

    /** Inserts {@code path} as an image, audio or video row by its extension; null on failure. */
    public static Uri insertToGallery(Context context, String path, String artist, String relativePath) {
        File file = new File(path);
        if (!file.isFile()) return null;
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        if (mime == null) mime = "video/mp4";
        boolean q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        Uri table = mime.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : mime.startsWith("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (mime.startsWith("audio") && artist != null) values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        if (q) {
            if (relativePath != null) values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            Uri uri = resolver.insert(table, values);
            if (uri == null || !q) return uri;
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) throw new java.io.IOException("no output for " + uri);
                FileUtils.copy(in, out);
            }
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(uri, values, null, null);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
