/*
 * Draws a tick ruler that slides under a fixed centre pointer, and progress is the tick value
 * under that pointer. A drag turns horizontal finger movement since touch-down into a change from
 * the progress held at touch-down. The result is clamped through setProgress and reported to the
 * listener as start, each move and end.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Ruler with a centre pointer: dragging moves the scale; reports progress (0..max, fractional). */
public class RulerSeekbar extends View {
    public interface OnSeekListener {
        void onSeek(float progress, int max);

        void onSeekStart(float progress, int max);

        void onSeekEnd(float progress, int max);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private float mProgress, mDownX, mDownProgress;
    private OnSeekListener mListener;

    public RulerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setMax(int max) { mMax = max; invalidate(); }

    public int getMax() { return mMax; }

    public void setProgress(float progress) { mProgress = Math.max(0, Math.min(mMax, progress)); invalidate(); }

    public void setOnSeekListener(OnSeekListener l) { mListener = l; }

    /**
     * Pixels per unit, since the whole width spans mMax units: width 500 with mMax 100 gives 5 px
     * per unit. The width is floored at 1 before layout.
     */
    private float step() { return Math.max(1f, getWidth()) / mMax; }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getWidth() / 2f, step = step(), h = getHeight();
        for (int i = 0; i <= mMax; i++) {
            // Tick i sits on the pointer when i equals progress, and every tenth tick is drawn
            // taller.
            float x = mid + (i - mProgress) * step;
            canvas.drawLine(x, h * (i % 10 == 0 ? 0.3f : 0.6f), x, h, mPaint);
        }
        canvas.drawRect(mid - 2, 0, mid + 2, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownProgress = mProgress;
            if (mListener != null) mListener.onSeekStart(mProgress, mMax);
            return true;
        }
        // Dragging right lowers progress, so the scale follows the finger: at 5 px per unit, a 50
        // px drag right from 40 gives 30.
        setProgress(mDownProgress - (e.getX() - mDownX) / step());
        if (mListener == null) return true;
        // After a down, any action other than MOVE, such as UP or CANCEL, ends the seek.
        if (e.getAction() == MotionEvent.ACTION_MOVE) mListener.onSeek(mProgress, mMax);
        else mListener.onSeekEnd(mProgress, mMax);
        return true;
    }
}
