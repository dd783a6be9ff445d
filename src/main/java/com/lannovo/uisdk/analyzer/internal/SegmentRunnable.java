package com.lannovo.uisdk.analyzer.internal;

import android.graphics.Bitmap;

import com.alvaza.gles.RawTexture;

/** Cuts out one frame off the GL thread: hands the mask (or null) to the callback, then wakes whoever waits on lock. */
public class SegmentRunnable implements Runnable {
    public interface Callback {
        void onSegment(RawTexture original, Bitmap mask);
    }

    public final Object lock = new Object();
    private final RawTexture mOriginal;
    private final Bitmap mScaled;
    private final Callback mCallback;
    private final SegmentationEngine mEngine;

    public SegmentRunnable(RawTexture original, Bitmap scaled, Callback callback, SegmentationEngine engine) {
        mOriginal = original;
        mScaled = scaled;
        mCallback = callback;
        mEngine = engine;
    }

    @Override
    public void run() {
        Bitmap mask = null;
        try {
            mask = mEngine == null ? null : mEngine.segment(mScaled);
        } finally {
            mCallback.onSegment(mOriginal, mask);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
