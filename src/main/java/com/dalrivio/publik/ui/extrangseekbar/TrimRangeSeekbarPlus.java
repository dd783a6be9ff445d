/*
 * Draws the selected range as a translucent band, with 6 px blue handles outside its edges and a 2
 * px white play mark, placing each time by scaling ms over duration to the view width. A
 * touch-down picks the nearer handle within 40 px, else the play mark when move mode is on, and
 * the listener can reject the pick. Later events move the picked value and report it as changing
 * on move, or changed otherwise.
 */
package com.dalrivio.publik.ui.extrangseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** Trim bar: start and end handles over the whole duration plus a play position mark (all ms). */
public class TrimRangeSeekbarPlus extends RangSeekBarBase {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDuration;
    private long mMin, mMax, mProgress;
    private int mThumb;
    private boolean mMoveMode;
    private OnRangeSeekBarChangeListener mListener;

    public TrimRangeSeekbarPlus(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDuration(int duration) { mDuration = duration; }

    public void setSeekBarRangeValues(long min, long max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public long getSelectedMinValue() { return mMin; }

    public long getSelectedMaxValue() { return mMax; }

    /** whether the play mark can be dragged */
    public void setMoveMode(boolean move) { mMoveMode = move; }

    public void setOnRangSeekBarChangeListener(OnRangeSeekBarChangeListener l) { mListener = l; }

    /**
     * Maps time to x: with width 600 and duration 30000 ms, 15000 ms sits at 300 px. With no
     * duration, everything draws at 0.
     */
    private float x(long t) { return mDuration <= 0 ? 0 : getWidth() * t / (float) mDuration; }

    /**
     * The inverse of x, rounded and clamped to 0..duration; the width is floored at 1.
     */
    private long t(float x) { return Math.max(0, Math.min(mDuration, Math.round(x / Math.max(1, getWidth()) * mDuration))); }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(0x55FFFFFF);
        canvas.drawRect(x(mMin), 0, x(mMax), getHeight(), mPaint);
        mPaint.setColor(0xFF0084FF);
        canvas.drawRect(x(mMin) - 6, 0, x(mMin), getHeight(), mPaint);
        canvas.drawRect(x(mMax), 0, x(mMax) + 6, getHeight(), mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(x(mProgress) - 1, 0, x(mProgress) + 1, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        long time = t(e.getX());
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            float dMin = Math.abs(e.getX() - x(mMin)), dMax = Math.abs(e.getX() - x(mMax));
            // A tie between the handles goes to the start handle, and 0 means nothing is being
            // dragged.
            mThumb = Math.min(dMin, dMax) < 40 ? (dMin <= dMax ? 1 : 2) : mMoveMode ? 3 : 0;
            if (mListener != null && !mListener.beginTouch(mThumb)) mThumb = 0;
            return true;
        }
        // The start cannot pass the end, the end cannot pass the start, and the play mark stays
        // inside the selected range.
        if (mThumb == 1) mMin = Math.min(time, mMax);
        else if (mThumb == 2) mMax = Math.max(time, mMin);
        else if (mThumb == 3) mProgress = Math.max(mMin, Math.min(mMax, time));
        invalidate();
        long value = mThumb == 1 ? mMin : mThumb == 2 ? mMax : mProgress;
        if (mListener != null && mThumb != 0) {
            if (e.getAction() == MotionEvent.ACTION_MOVE) mListener.rangeSeekBarValuesChanging(value);
            else mListener.rangeSeekBarValuesChanged(mMin, mMax, value);
        }
        return true;
    }
}
