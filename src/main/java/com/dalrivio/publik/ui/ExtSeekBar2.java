package com.dalrivio.publik.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** SeekBar with an optional value prompt, a display proportion and a progress colour. */
public class ExtSeekBar2 extends SeekBar {
    private boolean showPrompt = true, alwaysPrompt;
    private int proportion = 1;

    public ExtSeekBar2(Context context) { super(context); }

    public ExtSeekBar2(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setIsShowPrompt(boolean show) { showPrompt = show; }

    public void setIsAlwayPrompt(boolean always) { alwaysPrompt = always; }

    public void setProportion(int proportion) { this.proportion = proportion; }

    public void setProgressColor(int color) { setProgressTintList(ColorStateList.valueOf(color)); }

}
