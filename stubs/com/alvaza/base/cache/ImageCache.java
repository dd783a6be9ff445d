/* Stand-in for the outside AlvaZa SDK class ImageCache: only the members this app calls; a memory (LRU) and disk (JPEG files) thumbnail cache. */
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;

public class ImageCache {
    public static class ImageCacheParams {
        final File diskDir;
        float memPercent = 0.1f;

        public ImageCacheParams(Context context, String dirName) {
            diskDir = new File(context.getCacheDir(), dirName);
        }

        public void setMemCacheSizePercent(float percent) {
            memPercent = Math.max(0.01f, Math.min(0.8f, percent));
        }
    }

    private final LruCache<String, Bitmap> mMemory;
    private final File mDiskDir;

    ImageCache(ImageCacheParams params) {
        mMemory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 * params.memPercent)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        mDiskDir = params.diskDir;
        mDiskDir.mkdirs();
    }

    Bitmap getFromMemory(String key) {
        return mMemory.get(key);
    }

    Bitmap getFromDisk(String key) {
        File f = new File(mDiskDir, MD5.getMD5(key));
        Bitmap b = f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
        if (b != null) mMemory.put(key, b);
        return b;
    }

    void put(String key, Bitmap bitmap) {
        mMemory.put(key, bitmap);
        File f = new File(mDiskDir, MD5.getMD5(key));
        if (!f.exists()) BitmapUtils.saveBitmapToFile(bitmap, 90, f.getPath());
    }

    void clear() {
        mMemory.evictAll();
        FileUtils.deleteAll(mDiskDir);
    }
}
