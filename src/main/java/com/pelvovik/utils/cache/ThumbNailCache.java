/*
 * Shares one in-memory LruCache through a single instance.
 */
package com.pelvovik.utils.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Video thumbnails by key, in memory (up to 16 MB). */
public class ThumbNailCache {
    private static final ThumbNailCache INSTANCE = new ThumbNailCache();
    /**
     * Entries are weighed by their byte count, so the limit is 16 << 20 = 16,777,216 bytes, and
     * the least recently used bitmaps are dropped once it is passed.
     */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(16 << 20) {
        protected int sizeOf(String key, Bitmap b) { return b.getByteCount(); }
    };

    public static ThumbNailCache getInstance() { return INSTANCE; }

    /**
     * Null when the key was never added or has been evicted.
     */
    public Bitmap getCache(String key) { return mCache.get(key); }

    public void addCache(String key, Bitmap bitmap) { mCache.put(key, bitmap); }
}
