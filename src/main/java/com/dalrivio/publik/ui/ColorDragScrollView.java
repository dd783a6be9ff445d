package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** Background colour bar: the palette picker, with the swatch of a colour found and checked by index. */
public class ColorDragScrollView extends ColorDragView {
    public ColorDragScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** palette index of the colour, -1 when not in it */
    public int getIndex(int color) {
        for (int i = 0; i < mColors.length; i++) if (mColors[i] == color) return i;
        return -1;
    }

    public void setCheckIndex(int index) { setColor(mColors[index]); }
}
