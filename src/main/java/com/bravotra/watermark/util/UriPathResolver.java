package com.bravotra.watermark.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** File path (or display name) of a file or content URI; the URI text when neither is known. */
public class UriPathResolver {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getString(0) != null ? c.getString(0) : c.getString(1);
        } catch (Exception ignored) {
        }
        return uri.toString();
    }
}
