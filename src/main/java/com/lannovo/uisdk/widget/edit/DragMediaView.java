/*
 * Edits one layer's frame over its container. The frame is kept as an unrotated pixel rectangle
 * plus a separate angle about its centre. One finger drags it, and two fingers scale it through
 * scale(), which enforces the size limits, and rotate it. A touch that ends without moving is
 * hit-tested by onTap against the corner buttons, after the tap point is turned back into the
 * frame's unrotated space. Results go to the two listeners, and getSrcRectF converts the frame
 * into container fractions.
 */
package com.lannovo.uisdk.widget.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.FlipType;

/**
 * A frame over one layer in its container: one finger moves it, two fingers scale and rotate it, corner taps
 * delete/copy/edit, a tap outside ends editing. Sizes stay between 20 px and five times the container.
 */
public class DragMediaView extends View {
    public interface onDelListener {
        void onCopy();

        void onDelete(DragMediaView view);

        void onEdit(DragMediaView view);
    }

    public interface OnTouchListener {
        void onExitEdit();

        void onRectChange();
    }

    /**
     * Holds the container's width and height in pixels, used for fractions, centring and the scale
     * limits. A zero entry gives infinite or NaN fractions.
     */
    private final int[] mContainer;
    private final RectF mRect;
    private float mAngle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mShowControl gates all drawing. The three button flags gate both each corner circle and its
     * tap. mLock makes touches pass through.
     */
    private boolean mShowControl, mControl, mShowDelete, mShowEdit, mLock;
    private onDelListener mDelListener;
    private OnTouchListener mTouchListener;
    private float mLastX, mLastY, mLastDist, mLastDeg;
    /**
     * Any move sets this flag, so ACTION_UP counts as a tap only for a touch that never moved.
     */
    private boolean mMoved;

    public DragMediaView(Context context, int angle, int[] containerSize, Rect rect, FlipType flipType) {
        super(context);
        mContainer = containerSize;
        mRect = new RectF(rect);
        mAngle = angle;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
    }

    public void setShowControl(boolean b) { mShowControl = b; invalidate(); }
    public void setControl(boolean b) { mControl = b; }
    public void setShowDeleteButton(boolean b) { mShowDelete = b; }
    public void setShowEditButton(boolean b) { mShowEdit = b; }
    public void setLock(boolean b) { mLock = b; }
    public void setDelListener(onDelListener l) { mDelListener = l; }
    public void setTouchListener(OnTouchListener l) { mTouchListener = l; }

    /** The frame as fractions of the container. */
    public RectF getSrcRectF() {
        // Example: with a 1000×500 container, left=250 and top=100 become 0.25 and 0.2.
        return new RectF(mRect.left / mContainer[0], mRect.top / mContainer[1], mRect.right / mContainer[0], mRect.bottom / mContainer[1]);
    }

    public Rect getSrcRect() {
        return new Rect(Math.round(mRect.left), Math.round(mRect.top), Math.round(mRect.right), Math.round(mRect.bottom));
    }

    public int getRotateAngle() {
        return Math.round(mAngle);
    }

    /** Moves the frame's centre to this point (fractions of the container). */
    public void update(PointF center) {
        // The frame is offset by the gap between the target and its current centre. Example: with
        // center.x=0.5 and a width of 1000 the target is 500, so a centre at 300 moves by +200.
        mRect.offset(center.x * mContainer[0] - mRect.centerX(), center.y * mContainer[1] - mRect.centerY());
        invalidate();
    }

    public void offSet(int dx, int dy) {
        mRect.offset(dx, dy);
        invalidate();
    }

    /** Grows (or shrinks) the frame by this share about its centre; false, unchanged, past the size limits. */
    public boolean offsetScale(float delta) {
        // Example: a delta of 0.1 scales by 1.1, and -0.1 by 0.9.
        return scale(1 + delta);
    }

    private boolean scale(float s) {
        float w = mRect.width() * s, h = mRect.height() * s;
        // Example: a 30×25 frame scaled by 0.7 would be 21×17.5. Since 17.5 < 20, it is rejected
        // and left as is.
        if (Math.min(w, h) < 20 || w > 5f * mContainer[0] || h > 5f * mContainer[1]) return false;
        float cx = mRect.centerX(), cy = mRect.centerY();
        // The frame is rebuilt about its old centre, so the centre does not move.
        mRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
        return true;
    }

    public void recycle() {
        mDelListener = null;
        mTouchListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false leaves the events unconsumed, so a locked frame ignores gestures.
        if (mLock) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                mLastY = e.getY();
                mMoved = false;
                // Returning true on ACTION_DOWN is what lets this view receive the rest of the
                // gesture.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDist = dist(e);
                mLastDeg = deg(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                // mLastDist starts at 0 and stays 0 if both fingers share a point. This guard
                // keeps it from being a divisor.
                if (e.getPointerCount() >= 2 && mLastDist > 0) {
                    float d = dist(e), g = deg(e);
                    // When scale() rejects the size, the baselines below still update. The frame
                    // then stops resizing rather than jumping later.
                    scale(d / mLastDist);
                    mAngle += g - mLastDeg;
                    mLastDist = d;
                    mLastDeg = g;
                } else {
                    mRect.offset(e.getX() - mLastX, e.getY() - mLastY);
                    mLastX = e.getX();
                    mLastY = e.getY();
                }
                mMoved = true;
                invalidate();
                if (mTouchListener != null) mTouchListener.onRectChange();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // With two fingers down, the baseline moves to the finger that stays, so the
                // following one-finger drag does not jump.
                mLastX = e.getX(e.getActionIndex() == 0 ? 1 : 0);
                mLastY = e.getY(e.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) onTap(e.getX(), e.getY());
                return true;
            default:
                return true;
        }
    }

    /** Corner buttons: delete top-left, copy top-right, edit bottom-left; outside the frame ends editing. */
    private void onTap(float x, float y) {
        // The tap is rotated by -angle about the centre. Example: at 90°, a tap at (cx, cy+10)
        // maps to (cx+10, cy) in the unrotated frame.
        double r = Math.toRadians(-mAngle);
        float cx = mRect.centerX(), cy = mRect.centerY(), dx = x - cx, dy = y - cy;
        x = (float) (cx + dx * Math.cos(r) - dy * Math.sin(r));
        y = (float) (cy + dx * Math.sin(r) + dy * Math.cos(r));
        // Delete wins over copy and copy over edit. A tap inside the frame away from the buttons
        // does nothing.
        if (mDelListener != null && mShowDelete && near(x, y, mRect.left, mRect.top)) mDelListener.onDelete(this);
        else if (mDelListener != null && mControl && near(x, y, mRect.right, mRect.top)) mDelListener.onCopy();
        else if (mDelListener != null && mShowEdit && near(x, y, mRect.left, mRect.bottom)) mDelListener.onEdit(this);
        else if (!mRect.contains(x, y) && mTouchListener != null) mTouchListener.onExitEdit();
    }

    private static boolean near(float x, float y, float cx, float cy) {
        // The hit box is an 80×80 square, larger than the drawn 16 px circles.
        return Math.abs(x - cx) < 40 && Math.abs(y - cy) < 40;
    }

    private static float dist(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float deg(MotionEvent e) {
        // Gives the angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowControl) return;
        canvas.save();
        // The canvas pivots about the frame's centre, the same pivot onTap undoes.
        canvas.rotate(mAngle, mRect.centerX(), mRect.centerY());
        canvas.drawRect(mRect, mPaint);
        if (mShowDelete) canvas.drawCircle(mRect.left, mRect.top, 16, mPaint);
        if (mControl) canvas.drawCircle(mRect.right, mRect.top, 16, mPaint);
        if (mShowEdit) canvas.drawCircle(mRect.left, mRect.bottom, 16, mPaint);
        canvas.restore();
    }
}
