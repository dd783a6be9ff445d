/*
 * Animates three bars whose heights follow a phase-shifted sine of a frame counter. Each onDraw
 * while running advances the frame and schedules the next draw 80 ms later. stop freezes the bars
 * at the current frame, and cancel also resets them to frame 0.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Three bouncing bars shown while a voice sample plays. */
public class VoisePlayingIcon extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private int mFrame;

    public VoisePlayingIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF0084FF);
    }

    public void start() {
        mRunning = true;
        invalidate();
    }

    public void stop() { mRunning = false; }

    public void cancel() {
        stop();
        mFrame = 0;
        invalidate();
    }

    public void setVisibility(boolean visible) { setVisibility(visible ? VISIBLE : GONE); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 5f, h = getHeight();
        for (int i = 0; i < 3; i++) {
            // Each bar's height swings between 30% and 100% of the view, and the 3-frame offset
            // per bar keeps the bars out of step.
            float level = 0.3f + 0.7f * Math.abs((float) Math.sin((mFrame + i * 3) / 4.0));
            canvas.drawRect(w * (2 * i), h * (1 - level), w * (2 * i + 1), h, mPaint);
        }
        if (mRunning) {
            mFrame++;
            postInvalidateDelayed(80);
        }
    }
}
