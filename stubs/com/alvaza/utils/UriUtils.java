/* Stand-in for the outside AlvaZa SDK class UriUtils: only the members this app calls; turns a file or content Uri into a readable file path (copying into the cache when the provider gives no path). */
package com.alvaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {
    public static boolean isUri(String path) {
        return path != null && path.startsWith("content://");
    }

    public static String getUriLegacyPath(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        String name = null;
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int data = c.getColumnIndex("_data"), display = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                String path = data >= 0 ? c.getString(data) : null;
                if (path != null && new File(path).canRead()) return path;
                if (display >= 0) name = c.getString(display);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (name == null) name = uri.getLastPathSegment();
        File out = new File(context.getCacheDir(), "uri/" + Integer.toHexString(uri.toString().hashCode()) + "_" + new File(String.valueOf(name)).getName());
        out.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
            return null;
        }
    }
}
