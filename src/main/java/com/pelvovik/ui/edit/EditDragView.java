/*
 * Keeps one box in view pixels and draws it rotated by its angle. A press snapshots the box and
 * decides between moving and resizing. Each move rebuilds the box from that snapshot plus the
 * finger's total offset, then passes it to onRectChange and redraws only if that returns true. The
 * listener's getWidth and getHeight bound where the box may be moved, and press and release are
 * reported through onTouchDown and onTouchUp.
 */
package com.pelvovik.ui.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Box over the preview: drag inside to move it, drag its bottom-right corner to resize it. */
public class EditDragView extends View {
    public interface OnDragListener {
        boolean onRectChange(RectF rectF, float angle);

        void onEdit();

        void onAlign(int hori);

        void onTouchDown();

        void onTouchUp();

        void onClickOther(int click);

        void onDelete();

        void onClick(boolean flag, float x, float y);

        float getWidth();

        float getHeight();
    }

    /**
     * CORNER is the hit radius in pixels around the bottom-right corner that starts a resize. MIN
     * is the smallest width or height a resize can produce.
     */
    private static final float CORNER = 48, MIN = 24;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF(), mStart = new RectF();
    private OnDragListener mListener;
    private float mAngle, mDownX, mDownY;
    private boolean mResize, mProportion = true;

    public EditDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.YELLOW);
    }

    public void setListener(OnDragListener listener) { mListener = listener; }

    public void setCtrRotation(boolean b) { }

    public void setCtrDelete(boolean b) { }

    public void setCtrAlign(boolean b) { }

    public void setCtrEdit(boolean b) { }

    public void setControl(boolean b) { }

    public void setEnabledAngle(boolean b) { }

    /** true: the corner resizes width and height freely; false: it keeps the aspect ratio */
    public void setEnabledProportion(boolean free) { mProportion = free; }

    public void setData(RectF rect, float angle) {
        mRect.set(rect);
        mAngle = angle;
        invalidate();
    }

    /**
     * Returns the live box rather than a copy, so changes the caller makes to it alter what is
     * drawn and dragged.
     */
    public RectF getShowRect() { return mRect; }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mAngle, mRect.centerX(), mRect.centerY());
        canvas.drawRect(mRect, mPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mListener == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                // Offsets are measured from the press, so the box is rebuilt from this snapshot
                // instead of adding up small steps.
                mStart.set(mRect);
                mResize = Math.hypot(mDownX - mRect.right, mDownY - mRect.bottom) < CORNER;
                mListener.onTouchDown();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX, dy = e.getY() - mDownY;
                if (mResize) {
                    // The top-left corner stays fixed. In ratio mode, a 100x50 box dragged 20 px
                    // right becomes 120x60. In free mode the height follows dy separately, and
                    // both sides are floored at MIN.
                    float w = Math.max(MIN, mStart.width() + dx), h = mProportion ? Math.max(MIN, mStart.height() + dy) : w * mStart.height() / mStart.width();
                    mRect.set(mStart.left, mStart.top, mStart.left + w, mStart.top + h);
                } else {
                    // Clamps the offset so the box stays inside the listener's area. For example,
                    // a box with left 10 and right 110 in a 200 px width allows dx from -10 to 90.
                    dx = Math.max(-mStart.left, Math.min(mListener.getWidth() - mStart.right, dx));
                    dy = Math.max(-mStart.top, Math.min(mListener.getHeight() - mStart.bottom, dy));
                    mRect.set(mStart.left + dx, mStart.top + dy, mStart.right + dx, mStart.bottom + dy);
                }
                // mRect has already changed even when onRectChange returns false; only the redraw
                // is skipped.
                if (mListener.onRectChange(mRect, mAngle)) invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onTouchUp();
                return true;
        }
        return false;
    }
}
