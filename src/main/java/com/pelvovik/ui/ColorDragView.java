package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/** The colour bar of publik, remembering the picked colour. */
public class ColorDragView extends com.dalrivio.publik.ui.ColorDragView {
    private int mColor = Color.WHITE;

    public ColorDragView(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setColor(int color) {
        mColor = color;
        super.setColor(color);
    }

    public int getColor() { return mColor; }

    /** Selects color; returns the x of its swatch (to scroll it into view). */
    public float setSelectColor(int color) {
        setColor(color);
        for (int i = 0; i < mColors.length; i++) if (mColors[i] == color) return i * getWidth() / (float) mColors.length;
        return 0;
    }

    /** The picked swatch is always raised; only showing it is asked for. */
    public void setShowSelect(boolean show) { invalidate(); }
}
