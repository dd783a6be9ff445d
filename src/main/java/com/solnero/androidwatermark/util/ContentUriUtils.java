package com.solnero.androidwatermark.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/* Grants this app read access to a picked content Uri. */
public final class ContentUriUtils {
    private ContentUriUtils() {}
    public static void grantUriPermission(Context context, Uri uri) {
        if (uri != null) context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
