/*
 * Base view for range seek bars that holds a padding value. The value is 5 when the view is built
 * in code with only a context, and 30 when built with attributes, because the two-argument
 * constructor chains to the three-argument one.
 */
package com.bravotra.watermark.ui.edit.extrangseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * RangSeekBar 基类
 */
public class RangSeekBarBase extends View {

    protected int padding = 5;

    public RangSeekBarBase(Context context) {
        super(context);
    }

    public int getpadding() {
        return padding;
    }
    public RangSeekBarBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.padding = 30;

    }


    public RangSeekBarBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
