/*
 * Draws 4 px bars every 8 px across the width. While recording, their heights follow a sine wave
 * whose phase advances with time; otherwise they are flat. onDraw schedules no new frame, so the
 * bars move only when the view is redrawn.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Recording indicator: bars moving away from the record button (to the left or right) while recording. */
public class WaveformView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLeft, mRecording;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeft(boolean left) { mLeft = left; }

    public void setColor(int color) { mPaint.setColor(color); }

    public void setRecording(boolean recording) {
        mRecording = recording;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f, step = 8;
        // The phase steps once per 100 ms of uptime.
        long t = mRecording ? SystemClock.uptimeMillis() / 100 : 0;
        for (int i = 0; i * step < getWidth(); i++) {
            float h = mRecording ? (float) (Math.abs(Math.sin((i + t) * 0.7)) * mid) + 2 : 2;
            // With mLeft set, the bars start at the right edge and run leftwards.
            float x = mLeft ? getWidth() - i * step : i * step;
            canvas.drawRect(x - 2, mid - h, x + 2, mid + h, mPaint);
        }
    }
}
