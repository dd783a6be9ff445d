package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The colour bar of publik, remembering the picked colour. */
public class ColorDragView extends com.dalrivio.publik.ui.ColorDragView {
    private int mColor = 0xFFFFFFFF;

    public ColorDragView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setColor(int color) {
        mColor = color;
        super.setColor(color);
    }

    public int getColor() { return mColor; }
}
