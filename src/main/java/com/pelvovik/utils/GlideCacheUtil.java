package com.pelvovik.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Empties Glide's image caches (memory now, disk in the background). */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() { return INSTANCE; }

    public void clearImageAllCache(Context context) {
        Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(glide::clearDiskCache).start();
    }
}
