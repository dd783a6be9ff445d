package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Base of the trim bars: a selected [min, max] range (ms) within a duration. */
public abstract class RangSeekBarBase extends View {
    /** thumb: 1 start, 2 end, 3 play position */
    public interface OnRangeSeekBarChangeListener {
        boolean beginTouch(int thumb);

        void rangeSeekBarValuesChanging(long timeValue);

        void rangeSeekBarValuesChanged(long minValue, long maxValue, long timeValue);
    }

    public RangSeekBarBase(Context context, AttributeSet attrs) { super(context, attrs); }
}
