package com.pelvovik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Seek bar whose value is progress / proportion; can run right to left. */
public class ExtSeekBar2 extends SeekBar {
    private float mProportion = 1;

    public ExtSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProportion(float proportion) { mProportion = proportion; }

    /** Dubbing style of the bar; this bar draws no value label, so the style has nothing to change. */
    public void setFictitiousCv(boolean cv) {
    }

    /** This bar draws no value prompt, so there is none to hide. */
    public void setHidePrompt() {
    }

    public void setReverse() {
        setScaleX(-1);
    }
}
