/*
 * Image view whose pinch zoom sets the view's own scaleX and scaleY, not the image matrix, with
 * the result clamped from below by the minimum scale. Every touch is consumed. A gesture counts as
 * a tap only while a single finger stays within the platform touch slop of its down point. On
 * release, the tap's view coordinates go to the listener.
 */
package com.pelvovik.demo.picture.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/** Picture shown fit-centre; pinch zooms it (down to the minimum scale) while zoomable; taps are reported with their position. */
public class PhotoView extends AppCompatImageView {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private float mMinScale = 1;
    private boolean mZoomable = true;
    private OnViewTapListener mTapListener;
    private final ScaleGestureDetector mDetector;
    private boolean mTap;
    private float mDownX, mDownY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector d) {
                // Scale factors compound, because each step multiplies the current scaleX. For
                // example, 1.0 followed by factors 1.2 and 1.1 gives 1.32.
                setScale(getScaleX() * d.getScaleFactor(), false);
                return true;
            }
        });
    }

    public void setMinimumScale(float s) { mMinScale = s; }

    public void setOnViewTapListener(OnViewTapListener l) { mTapListener = l; }

    public void setZoomable(boolean zoomable) { mZoomable = zoomable; }

    public void setScale(float scale, boolean animate) {
        // Clamps from below only: with a minimum of 1, a request of 0.5 sets 1 and a request of 3
        // sets 3.
        float s = Math.max(mMinScale, scale);
        setScaleX(s);
        setScaleY(s);
    }

    /** Where the picture is drawn, in this view's coordinates. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        // With no drawable, the rectangle is empty at the origin but is still shifted by the
        // padding.
        RectF r = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Uses only the image matrix, so the view's own scaleX and scaleY from pinching are not
        // reflected in the result.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mZoomable) mDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTap = true;
                mDownX = e.getX();
                mDownY = e.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mTap = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) mTap = false;
                break;
        }
        // Compares getAction, not the masked action, so only the last finger lifting can report a
        // tap; by then a second finger has already cleared mTap at pointer-down.
        if (e.getAction() == MotionEvent.ACTION_UP && mTap && mTapListener != null) mTapListener.onViewTap(this, e.getX(), e.getY());
        return true;
    }
}
