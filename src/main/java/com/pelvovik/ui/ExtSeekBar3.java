package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** Seek bar with a zero mark at a fraction of its length (values left of it are negative). */
public class ExtSeekBar3 extends ExtSeekBar2 {
    private final Paint mPaint = new Paint();
    private float mLeftValue;

    public ExtSeekBar3(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4);
    }

    public void setLeftValue(float fraction) {
        mLeftValue = fraction;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * mLeftValue;
        canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, mPaint);
    }
}
