package com.dalrivio.publik.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    /** file path behind a media content uri (its _data column); the input when none */
    public static String getAbsolutePath(Context context, String uri) {
        if (!RUtils.isUri(uri)) return uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri;
        try (Cursor c = context.getContentResolver().query(Uri.parse(uri), new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst() && c.getString(0) != null) return c.getString(0);
        } catch (RuntimeException ignored) {
        }
        return uri;
    }
}
