/*
 * Stores pushed level values in a list and draws them as vertical bars rising from a baseline,
 * newest at the right edge and 6 px apart. While paused, pushes are dropped, so the list size
 * times 50 ms gives the pushed duration.
 */
package com.dalrivio.lite.demo.zishuo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Live level graph of a recording: one bar (dB) per 50 ms pushed, newest at the right. */
public class WaveformView extends View {
    /**
     * Each value counts as 50 ms; for example, 40 values report 2000 ms.
     */
    private static final int STEP_MS = 50;
    private final List<Integer> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mTimelineInBottom puts the baseline at the bottom edge instead of mid-height.
     */
    private boolean mTimelineInBottom, mPause;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF0084FF);
        mPaint.setStrokeWidth(3);
    }

    public void setTimelineInBottom(boolean bottom) { mTimelineInBottom = bottom; }

    public void putValue(int db) {
        // Paused values are dropped, so the pushed duration stops growing too.
        if (mPause) return;
        mValues.add(db);
        invalidate();
    }

    /** ms of level values pushed so far */
    public int getPushedDuration() { return mValues.size() * STEP_MS; }

    public void setRecordingPause(boolean pause) { mPause = pause; }

    public void deleteAll() {
        mValues.clear();
        invalidate();
    }

    /**
     * Unlike deleteAll, this clears without requesting a redraw.
     */
    public void recycle() { mValues.clear(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float base = mTimelineInBottom ? getHeight() : getHeight() / 2f;
        // Drawing stops once x reaches the left edge; older values stay in the list but are not
        // drawn.
        for (int i = mValues.size() - 1, x = getWidth(); i >= 0 && x > 0; i--, x -= 6) {
            // A value of 90 fills the distance to the top, and values below 1 draw as 1. Example:
            // 45 with a bottom baseline in a 200 px view gives a 100 px bar.
            float h = Math.max(1, mValues.get(i)) / 90f * base;
            canvas.drawLine(x, base, x, base - h, mPaint);
        }
    }
}
