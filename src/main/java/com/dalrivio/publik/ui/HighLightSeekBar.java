package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** play-position bar of the preview screens */
public class HighLightSeekBar extends SeekBar {
    public HighLightSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
