/*
 * Draws the edited caption's box as a white outline turned by its angle, and the other captions'
 * boxes as faint outlines, then turns touches into listener calls. A press records the point and
 * clears the moved flag. Moves shift the box only while control is on, and each new box goes to
 * onRectChange, which decides whether to redraw. A release with no shift becomes a tap, which
 * tests the other boxes first and then the main box. The listener has to be set before any touch
 * is consumed or any other box is drawn, since it supplies the container size.
 */
package com.lannovo.uisdk.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The box of the caption being edited (px, angle), with the boxes of the template's other captions as hints. A tap on
 * another box selects it (onClickOther), a tap on the box reports onClick, a drag moves the box when control is on.
 */
public class EditDragView extends View {
    public interface OnDragListener {
        void onTouchDown();

        void onTouchUp();

        /**
         * isFirst is passed as true here, with the tap's offset from the box centre; e.g. a tap at
         * (110, 60) on a box centred at (100, 50) gives dx 10 and dy 10.
         */
        void onClick(boolean isFirst, float dx, float dy);

        void onClickOther(int index);

        void onEdit();

        void onExitEdit();

        void onDelete();

        void onCopy();

        /**
         * Container size in px, used to scale the other captions' fractional rects to screen
         * coordinates.
         */
        float getWidth();

        float getHeight();

        /**
         * Receives the view's own rect, not a copy, so changes made to it move the drawn box;
         * returning true asks for a redraw.
         */
        boolean onRectChange(RectF rectF, float angle);

        void onAlign(int type);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mOtherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mAngle, mLastX, mLastY;
    /**
     * mControl gates dragging; mMoved tells a drag from a tap at release.
     */
    private boolean mControl, mOtherShow, mMoved, mCtrRotation, mCtrDelete, mCtrEdit, mEnabledAngle, mEnabledProportion;
    /**
     * Index of the other box left out of drawing and hit tests; -1 leaves none out.
     */
    private int mOtherIndex = -1;
    private ArrayList<AreaInfo> mOthers = new ArrayList<>();
    private OnDragListener mListener;

    public EditDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        mOtherPaint.setStyle(Paint.Style.STROKE);
        mOtherPaint.setColor(0x88FFFFFF);
    }

    public void setListener(OnDragListener listener) { mListener = listener; }
    public void setOtherIndex(int index) { mOtherIndex = index; invalidate(); }
    public int getOtherIndex() { return mOtherIndex; }
    public void setCtrRotation(boolean b) { mCtrRotation = b; }
    public void setCtrDelete(boolean b) { mCtrDelete = b; }
    public void setCtrEdit(boolean b) { mCtrEdit = b; }
    public void setControl(boolean b) { mControl = b; }
    public void setEnabledAngle(boolean b) { mEnabledAngle = b; }
    public void setEnabledProportion(boolean b) { mEnabledProportion = b; }
    /**
     * A null list becomes an empty one, so the draw and tap loops need no null check.
     */
    public void setOtherAreaList(ArrayList<AreaInfo> list) { mOthers = list == null ? new ArrayList<>() : list; invalidate(); }
    public void setOtherShow(boolean show) { mOtherShow = show; invalidate(); }

    /** The box in px and its angle. */
    public void setData(RectF rect, float angle) {
        // A null rect keeps the previous box but still updates the angle.
        if (rect != null) mRect.set(rect);
        mAngle = angle;
        invalidate();
    }

    /**
     * A copy, so callers can only move the box through setData.
     */
    public RectF getRect() { return new RectF(mRect); }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no listener the touch is not consumed and passes to views below.
        if (mListener == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                mLastY = e.getY();
                mMoved = false;
                mListener.onTouchDown();
                // Claiming the press is what brings the following move and release events here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mControl) {
                    // Offsets by the change since the last event; e.g. from (100, 100) to (105,
                    // 98) moves the box by (5, -2). The box moves even when onRectChange returns
                    // false; only the redraw depends on it.
                    mRect.offset(e.getX() - mLastX, e.getY() - mLastY);
                    mLastX = e.getX();
                    mLastY = e.getY();
                    mMoved = true;
                    if (mListener.onRectChange(mRect, mAngle)) invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                mListener.onTouchUp();
                // With control off, moves never set mMoved, so a drag still ends as a tap at the
                // release point.
                if (!mMoved) onTap(e.getX(), e.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the touch but never counts as a tap.
                mListener.onTouchUp();
                return true;
            default:
                return true;
        }
    }

    private void onTap(float x, float y) {
        // Other boxes win over the main box, and the first hit in list order is chosen.
        if (mOtherShow) {
            for (int i = 0; i < mOthers.size(); i++) {
                if (i != mOtherIndex && px(mOthers.get(i).rectF).contains(x, y)) {
                    mListener.onClickOther(i);
                    return;
                }
            }
        }
        // The hit test uses the unrotated rect, so on a turned box the corners that stick out
        // miss.
        if (mRect.contains(x, y)) mListener.onClick(true, x - mRect.centerX(), y - mRect.centerY());
        else mListener.onExitEdit();
    }

    /** Other captions' rects are fractions of the container. */
    private RectF px(RectF r) {
        // E.g. left 0.25 in a 400 px wide container gives 100 px.
        float w = mListener.getWidth(), h = mListener.getHeight();
        return new RectF(r.left * w, r.top * h, r.right * w, r.bottom * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Other boxes need the listener's size, so they are not drawn while it is unset.
        if (mOtherShow && mListener != null)
            for (int i = 0; i < mOthers.size(); i++) if (i != mOtherIndex) canvas.drawRect(px(mOthers.get(i).rectF), mOtherPaint);
        canvas.save();
        // Turning around the box centre spins the outline in place; save and restore keep the
        // rotation off later drawing.
        canvas.rotate(mAngle, mRect.centerX(), mRect.centerY());
        canvas.drawRect(mRect, mPaint);
        canvas.restore();
    }
}
