package com.hd.rectificationlib.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/* File path of a picked Uri: file:// as is, content:// copied into the cache folder. */
public class UriPathUtils {
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // A timestamped name, so picks in different milliseconds never overwrite each other.
        File out = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (Exception e) {
            // Any failure, including a stream that cannot be opened, returns null instead of a
            // path.
            return null;
        }
        return out.getPath();
    }
}
