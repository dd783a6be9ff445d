package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** Palette row with caller-given colours; setCheckId(-1) clears the mark. */
public class ExtColorPicker extends ColorPicker {
    public ExtColorPicker(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setColorArr(int[] colors) {
        mColors = colors;
        invalidate();
    }

    public void setColorListener(IColorListener listener) { setColorChangedListener(listener); }

    public void setCheckId(int index) { setColor(index >= 0 && index < mColors.length ? mColors[index] : 0); }
}
