package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;

/** Colour bar picked by dragging along it. */
public class ColorDragView extends ColorPicker {
    public ColorDragView(Context context, AttributeSet attrs) { super(context, attrs); }
}
