/*
 * Fills a horizontal row with eight equal-width image slots, then loads them from a background
 * thread with frames taken from the video. setVirtualVideo must come before setStartThumb, which
 * captures the video and frame size at call time. recycle makes the worker stop before its next
 * frame and removes the slots.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvaza.VirtualVideo;

/** Strip of frames of a video, evenly spaced over its duration. */
public class VideoThumbNailAlterView extends LinearLayout {
    private static final int COUNT = 8;
    private VirtualVideo mVideo;
    private float mRatio = 1f;
    private volatile boolean mRecycled;

    public VideoThumbNailAlterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** ratio: frame width / height */
    public void setVirtualVideo(float ratio, VirtualVideo video) {
        mRatio = ratio > 0 ? ratio : 1f;
        mVideo = video;
    }

    public void setStartThumb() {
        removeAllViews();
        for (int i = 0; i < COUNT; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        final VirtualVideo video = mVideo;
        // Frames are 60 px high and ratio times that wide, at least 1 px; a ratio of 16/9 gives
        // 107 x 60.
        final int h = 60, w = Math.max(1, Math.round(h * mRatio));
        new Thread(() -> {
            for (int i = 0; i < COUNT && !mRecycled; i++) {
                Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // Each sample time is the midpoint of its slot: for a duration of 16, slot 0 is at
                // 1 and slot 7 at 15. The first failed snapshot ends the loop.
                if (!video.getSnapshot(getContext(), video.getDuration() * (i + 0.5f) / COUNT, bmp, false)) return;
                final int index = i;
                // Bitmaps are set on the UI thread through post. The recycle flag and child count
                // are checked again there, because the slots may have been removed in the
                // meantime.
                post(() -> { if (!mRecycled && index < getChildCount()) ((ImageView) getChildAt(index)).setImageBitmap(bmp); });
            }
        }, "thumbs").start();
    }

    public void recycle() {
        mRecycled = true;
        removeAllViews();
    }
}
