/*
 * Draws a horizontal ruler of value stops (0.25 to 4 by default) with a round thumb the user
 * drags, and turns the thumb position into a value. onLayout builds the track and tick rectangles
 * from the view size and the stop list. Touch events go through a GestureDetector whose callbacks
 * move mPositionX, clamp it, recompute mProgress and report the interpolated value to
 * OnSeekListener as start, move and end. Progress runs from 0 to mMax, and each gap between
 * neighbouring stops gets an equal share of it.
 */
package com.dalrivio.veflow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.veflow.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SeekBarRulerView extends View {

    /**
     * Ticks per gap between two stops; each SCALE_COUNT-th tick is long and labelled, and onDraw
     * finds those ticks with the same number written as 5.
     */
    private final int SCALE_COUNT = 5; // 间距个数
    /**
     * Rebuilt in onLayout with (stops - 1) * SCALE_COUNT + 1 entries, which is 21 for the five
     * default stops.
     */
    private final ArrayList<RectF> mRectFList = new ArrayList<>(); // 刻度
    private final RectF mBackRect = new RectF(); // 背景
    private final RectF mLRect = new RectF();
    private final Paint mPaint = new Paint();
    private final Paint mThumbPaint = new Paint();
    private final Paint mTextPaint = new TextPaint();

    private float mProgress;
    /**
     * Stops must be ascending for the interpolation searches, and there must be at least two of
     * them.
     */
    private final ArrayList<Float> mValueList = new ArrayList<>();
    private int mMax = 100;
    /**
     * Set in onDown and cleared by onActionUp, so a finished gesture reports its end only once.
     */
    private boolean mIsForced = false;
    /**
     * Thumb centre in view pixels; -1 means not yet placed, and onLayout replaces it with the view
     * centre.
     */
    private float mPositionX = -1;
    private final Rect mTextRect = new Rect();

    private final int SCALE_WIDTH = CoreUtils.dpToPixel(1.5f);
    private final int SCALE_SHORT_HEIGHT = CoreUtils.dpToPixel(7f);
    private final int SCALE_LONG_HEIGHT = CoreUtils.dpToPixel(14f);
    private final int THUMB_RADIUS = CoreUtils.dpToPixel(8f);

    private OnSeekListener mListener;

    public SeekBarRulerView(Context context) {
        this(context, null);
    }

    public SeekBarRulerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarRulerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, R.color.flow_ruler_background));
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.flow_ruler_text));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.flow_ruler_text));
        mTextPaint.setTextSize(CoreUtils.dpToPixel(14));
        mGesDetector = new GestureDetector(context, new PressGestureListener());
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);
        mValueList.add(0.25f);
        mValueList.add(0.5f);
        mValueList.add(1f);
        mValueList.add(2f);
        mValueList.add(4f);
    }

    /**
     * Finds the first stop not below value and interpolates inside that gap. Example with the
     * default stops and mMax 100: each gap is 25, and 1.5 lies halfway between 1 and 2, so the
     * result is 25 * 2 + 0.5 * 25 = 62.5. A value above the last stop falls through to 0.
     */
    private float calculateProgress(float value) {
        float averageProgress = mMax * 1f / (mValueList.size() - 1);
        int size = mValueList.size();
        Float end = mValueList.get(0);
        for (int i = 1; i < size; i++) {
            Float start = end;
            end = mValueList.get(i);
            if (value <= end) {
                float rateValueProgress = (value - start) / (end - start);
                return averageProgress * (i - 1) + rateValueProgress * averageProgress;
            }
        }
        return 0;
    }

    /**
     * Reverses calculateProgress by picking the gap whose end covers progress, so 62.5 gives 1 +
     * 0.5 * (2 - 1) = 1.5. The result is clamped to the first and last stops and rounded half up
     * to two decimals.
     */
    private float calculateSpeed(float progress) {
        float averageProgress = mMax * 1f / (mValueList.size() - 1);
        float result = 1;
        int size = mValueList.size();
        for (int i = 1; i < size; i++) {
            if (progress <= averageProgress * i) {
                Float start = mValueList.get(i - 1);
                float rate = (progress - averageProgress * (i - 1)) / averageProgress;
                result = start + rate * (mValueList.get(i) - start);
                break;
            }
        }
        result = Math.max(mValueList.get(0), result);
        result = Math.min(result, mValueList.get(mValueList.size() - 1));
        // 保留 2 位小数
        return new BigDecimal(result).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void onActionUp() {
        resetRect();
        mIsForced = false;
        if (mListener != null) {
            mListener.onSeekEnd(calculateSpeed(mProgress));
        }
    }

    /**
     * The clamp limits equal the track ends, THUMB_RADIUS in from each edge, so the whole thumb
     * stays visible and mProgress stays within 0..mMax.
     */
    private void resetRect() {
        mPositionX = Math.min(mPositionX, getWidth() - THUMB_RADIUS);
        mPositionX = Math.max(mPositionX, THUMB_RADIUS);
        mProgress = mMax * (mPositionX - mBackRect.left) / mBackRect.width();
    }

    public float getValue() {
        return calculateSpeed(mProgress);
    }

    private final PaintFlagsDrawFilter mDrawFilter;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(mDrawFilter);
        canvas.drawRect(mBackRect, mPaint);
        for (RectF rectF : mRectFList) {
            canvas.drawRect(rectF, mPaint);
        }

        // One label per stop, centred over its long tick and kept from starting left of the view;
        // the last one is pulled back when it would pass the right edge.
        int size = mValueList.size();
        for (int i = 0; i < size; i++) {
            String value = formatLabel(mValueList.get(i));
            mTextPaint.getTextBounds(value, 0, value.length(), mTextRect);
            float x = mRectFList.get(i * 5).centerX() - mTextRect.centerX();
            x = Math.max(x, 0);
            if (i == size - 1 && x + mTextRect.centerX() > getWidth()) {
                x = getWidth() - mTextRect.centerX();
            }
            canvas.drawText(value, x, mBackRect.centerY() - CoreUtils.dpToPixel(25) - mTextRect.centerY(), mTextPaint);
        }

        canvas.drawCircle(mPositionX, mBackRect.centerY(), THUMB_RADIUS, mThumbPaint);
    }

    /**
     * 0.25 becomes 1/4 because 1 / 0.25 is exactly 4, 2.0 becomes 2x, and 1.5 stays 1.5x.
     */
    private static String formatLabel(float value) {
        if (value > 0 && value < 1 && 1 / value == Math.round(1 / value)) {
            return "1/" + Math.round(1 / value);
        }
        if (value == (int) value) {
            return (int) value + "x";
        }
        return value + "x";
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The inset of THUMB_RADIUS on each side matches the clamping in resetRect.
        mBackRect.set(THUMB_RADIUS, (getHeight() - SCALE_WIDTH) / 2f, getWidth() - THUMB_RADIUS, (getHeight() + SCALE_WIDTH) / 2f);
        mRectFList.clear();
        int scaleCount = (mValueList.size() - 1) * SCALE_COUNT + 1;
        // Subtracting SCALE_WIDTH first makes the last tick's right edge end on the track's right
        // end.
        int width = getWidth() - SCALE_WIDTH;
        float space = (width - THUMB_RADIUS * 2f) / (scaleCount - 1);
        float left2 = THUMB_RADIUS;
        for (int i = 0; i < scaleCount; i++) {
            float top2;
            float bottom2;
            if (i % SCALE_COUNT == 0) {
                top2 = (getHeight() - SCALE_LONG_HEIGHT) / 2f;
                bottom2 = top2 + SCALE_LONG_HEIGHT;
            } else {
                top2 = (getHeight() - SCALE_SHORT_HEIGHT) / 2f;
                bottom2 = top2 + SCALE_SHORT_HEIGHT;
            }
            mRectFList.add(new RectF(left2, top2, left2 + SCALE_WIDTH, bottom2));
            left2 += space;
        }

        float y = (getHeight() - SCALE_LONG_HEIGHT) / 2f + SCALE_SHORT_HEIGHT;
        mLRect.set(mBackRect.left, y, mBackRect.right, y);

        if (mPositionX == -1) {
            mPositionX = getWidth() / 2f;
        }
    }

    private final GestureDetector mGesDetector;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a tap or fling that already ended the gesture has cleared
        // mIsForced and the check below handles only a drag release.
        mGesDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && mIsForced) {
            mPositionX = event.getX();
            onActionUp();
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setMax(int maxProgress) {
        mMax = maxProgress;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        mListener = listener;
    }

    /**
     * Depends on mBackRect, so the thumb lands correctly only after onLayout has run.
     */
    public void setValue(float value) {
        mProgress = calculateProgress(value);
        mPositionX = mBackRect.left + mBackRect.width() * mProgress / mMax;
        invalidate();
    }

    /**
     * Lists with fewer than two entries are ignored because the interpolation divides by size - 1;
     * requestLayout rebuilds the ticks.
     */
    public void setValueList(ArrayList<Float> values) {
        if (values != null && values.size() > 1) {
            mValueList.clear();
            mValueList.addAll(values);
            requestLayout();
        }
    }

    public interface OnSeekListener {

        void onSeek(float value);

        void onSeekStart(float value);

        void onSeekEnd(float value);

    }

    private class PressGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            mIsForced = true;
            mPositionX = e.getX();
            resetRect();
            invalidate();

            if (mListener != null) {
                mListener.onSeekStart(calculateSpeed(mProgress));
            }
            // Returning true lets the detector go on to deliver scroll, fling and tap callbacks.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Ends the seek at the last scrolled position; the velocity is not used.
            onActionUp();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            mPositionX = e2.getX();
            resetRect();
            if (mListener != null) {
                mListener.onSeek(calculateSpeed(mProgress));
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap ends the seek at the tap point without any onSeek call.
            mPositionX = e.getX();
            onActionUp();
            return false;
        }
    }

}
