/*
 * Sums the lengths of all files under cacheDir/image_manager_disk_cache and reports whole
 * kilobytes, rounded down: 1536 bytes gives "1 KB". A missing folder has no listing and a length
 * of 0, which gives "0 KB".
 */
package com.solnero.androidwatermark.lannovo;

import android.content.Context;
import java.io.File;

/* Reports the size of the app's image cache folder. */
public final class LannovoGlideModule {
    private LannovoGlideModule() {}
    public static String getCacheSize(Context context) {
        return size(new File(context.getCacheDir(), "image_manager_disk_cache")) / 1024 + " KB";
    }
    private static long size(File f) {
        File[] list = f.listFiles();
        if (list == null) return f.length();
        long n = 0;
        for (File c : list) n += size(c);
        return n;
    }
}
