package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** Doodle colour bar (same picker, red at first). */
public class ColorDragScrollView extends ColorDragView {
    public ColorDragScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColor(0xFFFF0016);
    }
}
