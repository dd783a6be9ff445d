/* Stand-in for the outside AlvaZa SDK class ImageResizer: only the members this app calls; loads a file into an ImageView as a down-sampled bitmap off the UI thread, through an optional ImageCache. */
package com.alvaza.base.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageResizer {
    protected final Context mContext;
    protected final int mWidth, mHeight;
    private ImageCache mCache;
    private int mLoadingRes;
    private boolean mPaused;
    private final Object mPauseLock = new Object();
    private final Map<ImageView, Object> mPending = new WeakHashMap<>();

    public ImageResizer(Context context, int width, int height) {
        mContext = context;
        mWidth = width;
        mHeight = height;
    }

    public void addImageCache(Context context, ImageCache.ImageCacheParams params) {
        mCache = new ImageCache(params);
    }

    public void setLoadingImage(int resId) {
        mLoadingRes = resId;
    }

    public void setPauseWork(boolean pause) {
        synchronized (mPauseLock) {
            mPaused = pause;
            if (!pause) mPauseLock.notifyAll();
        }
    }

    public void cleanUpCache() {
        if (mCache != null) mCache.clear();
    }

    public void loadImage(Object data, ImageView view) {
        loadImage(data, view, null);
    }

    /** {@code onLoaded} runs on the UI thread once the bitmap is shown. */
    public void loadImage(final Object data, final ImageView view, final Runnable onLoaded) {
        if (data == null || view == null) return;
        final String key = keyOf(data);
        Bitmap cached = mCache == null ? null : mCache.getFromMemory(key);
        synchronized (mPending) {
            mPending.put(view, data);
        }
        if (cached != null) {
            show(view, cached, onLoaded);
            return;
        }
        if (mLoadingRes != 0) view.setImageResource(mLoadingRes);
        ThreadPoolUtils.execute(() -> {
            synchronized (mPauseLock) {
                while (mPaused) {
                    try {
                        mPauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            Bitmap b = mCache == null ? null : mCache.getFromDisk(key);
            if (b == null) {
                b = processBitmap(data);
                if (b != null && mCache != null) mCache.put(key, b);
            }
            final Bitmap result = b;
            if (result != null) view.post(() -> {
                synchronized (mPending) {
                    if (mPending.get(view) != data) return;
                }
                show(view, result, onLoaded);
            });
        });
    }

    private static void show(ImageView view, Bitmap b, Runnable onLoaded) {
        view.setImageBitmap(b);
        if (onLoaded != null) onLoaded.run();
    }

    protected String keyOf(Object data) {
        return String.valueOf(data) + "_" + mWidth + "x" + mHeight;
    }

    /** Decodes the file named by {@code data}, sampled down to about the requested size. */
    protected Bitmap processBitmap(Object data) {
        return decodeFile(String.valueOf(data), mWidth, mHeight);
    }

    protected static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (width > 0 && height > 0 && o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height)
            o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }
}
