/*
 * Draws a grey track, a yellow span between the start and end handles, and a white play line, all
 * placed by scaling milliseconds to the view width. A press picks a handle, each drag moves it and
 * reports the new range, and release asks the listener to play from that handle.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Bar over a length in ms with a start and an end handle (the end one movable after canTouchRight) and a play position. */
public class RangeSeekBar extends View {
    public interface OnRangeSeekBarChangeListener {
        void onActionDown(int index);

        void onPlay(int index);

        void onRangeSeekBarValuesChanged(RangeSeekBar seekBar, int min, int max);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener mListener;
    /**
     * mIndex is the handle held by the current gesture: 0 is the start and 1 is the end. mDuration
     * starts at 1 so x() never divides by zero.
     */
    private int mDuration = 1, mMin, mMax = 1, mProgress, mIndex;
    private boolean mRightMovable;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept at 1 or more because x() divides by it.
     */
    public void setDuration(int ms) { mDuration = Math.max(1, ms); }

    public void setHandleValue(int min, int max) {
        mMin = min;
        mMax = max;
        invalidate();
    }

    public void setProgress(int ms) {
        mProgress = ms;
        invalidate();
    }

    public void resetProgress() { setProgress(mMin); }

    public void canTouchRight() { mRightMovable = true; }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) { mListener = listener; }

    /**
     * Converts milliseconds to pixels: width 500, duration 10000 and ms 2500 give 125.
     */
    private float x(int ms) { return getWidth() * (float) ms / mDuration; }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(0, mid - 2, getWidth(), mid + 2, mPaint);
        mPaint.setColor(Color.YELLOW);
        canvas.drawRect(x(mMin), mid - 4, x(mMax), mid + 4, mPaint);
        canvas.drawCircle(x(mMin), mid, 10, mPaint);
        canvas.drawCircle(x(mMax), mid, 10, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(x(mProgress) - 1, 0, x(mProgress) + 1, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mListener == null || getWidth() == 0) return false;
        // The reverse of x(), rounded and clamped to 0..duration. For example, x 125 on a width of
        // 500 with duration 10000 gives 2500, and a finger past either edge gives 0 or 10000.
        int ms = Math.max(0, Math.min(mDuration, Math.round(e.getX() / getWidth() * mDuration)));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The end handle is chosen only after canTouchRight and only when the press is
                // strictly nearer to it. A tie, or an end that is not movable, picks the start.
                mIndex = mRightMovable && Math.abs(ms - mMax) < Math.abs(ms - mMin) ? 1 : 0;
                mListener.onActionDown(mIndex);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each handle stops at the other, so min never exceeds max.
                if (mIndex == 0) mMin = Math.min(ms, mMax);
                else mMax = Math.max(ms, mMin);
                mListener.onRangeSeekBarValuesChanged(this, mMin, mMax);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mListener.onPlay(mIndex);
                return true;
        }
        return false;
    }
}
