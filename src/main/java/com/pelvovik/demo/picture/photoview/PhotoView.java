package com.pelvovik.demo.picture.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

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

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector d) {
                setScale(getScaleX() * d.getScaleFactor(), false);
                return true;
            }
        });
    }

    public void setMinimumScale(float s) { mMinScale = s; }

    public void setOnViewTapListener(OnViewTapListener l) { mTapListener = l; }

    public void setZoomable(boolean z) { mZoomable = z; }

    public void setScale(float scale, boolean animate) {
        float s = Math.max(mMinScale, scale);
        setScaleX(s);
        setScaleY(s);
    }

    /** Where the picture is drawn, in this view's coordinates. */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        RectF r = d == null ? new RectF() : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mZoomable) mDetector.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_UP && mTapListener != null) mTapListener.onViewTap(this, e.getX(), e.getY());
        return true;
    }
}
