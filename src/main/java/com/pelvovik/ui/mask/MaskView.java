/*
 * Draws the MaskRender's outline unless hidden, and turns touches into edits of its key frame. The
 * last touch position is stored after every event, so each move applies the offset since the
 * previous event. The pinch scale is the ratio of the current finger distance to the previous one.
 * After each move, the render's key frame object itself is passed to onChange.
 */
package com.pelvovik.ui.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvaza.models.MaskObject;

/** Layer over the preview showing the mask outline; one finger moves it, two fingers scale it; each change is reported as a key frame. */
public class MaskView extends View {
    public interface OnMaskListener {
        void onChange(MaskObject.KeyFrame keyFrame);

        void onDown();
    }

    private OnMaskListener mListener;
    private MaskRender mRender;
    private boolean mHide;
    private float mLastX, mLastY, mLastDist;

    public MaskView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setListener(OnMaskListener l) { mListener = l; }

    public void setMaskRender(MaskRender render) {
        mRender = render;
        invalidate();
    }

    /**
     * Returns the render's own object, so edits made to it show at the next draw.
     */
    public MaskObject.KeyFrame getKeyFrame() { return mRender == null ? null : mRender.keyFrame; }

    public void setKeyframe(MaskObject.KeyFrame frame) {
        if (mRender != null) mRender.keyFrame = frame;
        invalidate();
    }

    public void setHide(boolean hide) {
        mHide = hide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRender != null && !mHide) mRender.draw(canvas);
    }

    private static float dist(MotionEvent e) {
        return e.getPointerCount() < 2 ? 0 : (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // With no render, or while hidden, the view returns false and touches fall through to
        // views below.
        if (mRender == null || mHide) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mListener.onDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mLastDist = dist(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float d = dist(e);
                // Fingers 200 px apart that move to 220 px give scale 1.1. With one finger the
                // distance is 0 and the scale stays 1. The offset follows the first pointer.
                mRender.move(e.getX() - mLastX, e.getY() - mLastY, d > 0 && mLastDist > 0 ? d / mLastDist : 1);
                mLastDist = d;
                invalidate();
                mListener.onChange(mRender.keyFrame);
                break;
        }
        mLastX = e.getX();
        mLastY = e.getY();
        return true;
    }
}
