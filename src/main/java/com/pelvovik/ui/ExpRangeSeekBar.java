package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** Range bar of a music preview; with auto scroll its play position follows playback. */
public class ExpRangeSeekBar extends RangeSeekBar {
    private boolean mAutoScroll;

    public ExpRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll() { mAutoScroll = true; }

    @Override
    public void setProgress(int ms) {
        if (mAutoScroll) super.setProgress(ms);
    }
}
