package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** SeekBar marking its default value (a tick) and whether the user moved it. */
public class ExtFilterSeekBar extends SeekBar {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDefault = -1;
    private boolean mChangedByHand;

    public ExtFilterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setDefaultValue(int value) {
        mDefault = value;
        invalidate();
    }

    public void setChangedByHand(boolean byHand) { mChangedByHand = byHand; }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDefault >= 0 && getMax() > 0) {
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * mDefault / (float) getMax();
            canvas.drawCircle(x, getHeight() / 2f, 4, mPaint);
        }
    }
}
