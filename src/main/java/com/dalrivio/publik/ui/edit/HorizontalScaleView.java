/*
 * Draws a ruler with a tick every 10 units from mMin to mMax, sliding under a fixed centre mark
 * that shows mCur. A drag maps finger movement since touch-down to a new value, clamped to the
 * range. The listener is called only when that value actually changes.
 */
package com.dalrivio.publik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Horizontal ruler from min to max; dragging sets the number under the centre mark and reports it. */
public class HorizontalScaleView extends View {
    public interface OnScrollListener {
        void onScaleScroll(int number);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100, mMin = -100, mCur;
    private float mDownX;
    private int mDownCur;
    private OnScrollListener mListener;

    public HorizontalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    public void setOnScrollListener(OnScrollListener listener) { mListener = listener; }

    public void setNumber(int max, int min) {
        mMax = max;
        mMin = min;
        // Keeps the current value inside the new bounds; for example, 80 becomes 50 when max drops
        // to 50.
        mCur = Math.max(min, Math.min(max, mCur));
        invalidate();
    }

    public void setCurScale(int scale) {
        mCur = Math.max(mMin, Math.min(mMax, scale));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownCur = mCur;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE || e.getAction() == MotionEvent.ACTION_UP) {
            // The full range spans the view width: width 400 over -100..100 gives 2 px per unit,
            // so a 20 px drag right from 0 yields -10.
            float unit = Math.max(1, getWidth()) / (float) (mMax - mMin);
            int cur = Math.max(mMin, Math.min(mMax, mDownCur - Math.round((e.getX() - mDownX) / unit)));
            if (cur != mCur) {
                mCur = cur;
                invalidate();
                if (mListener != null) mListener.onScaleScroll(cur);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = getWidth() / (float) (mMax - mMin), cx = getWidth() / 2f;
        for (int n = mMin; n <= mMax; n += 10) {
            float x = cx + (n - mCur) * unit;
            // Ticks at multiples of 50 are taller; with the default range these are -100, -50, 0,
            // 50 and 100.
            canvas.drawLine(x, getHeight() * (n % 50 == 0 ? 0.3f : 0.5f), x, getHeight(), mPaint);
        }
        canvas.drawRect(cx - 2, 0, cx + 2, getHeight(), mPaint);
    }
}
