/*
 * Turns a two-finger pinch over this layout into zoom callbacks while single-finger touches go on
 * to its children. While two pointers are down, onInterceptTouchEvent runs onTouchEvent and takes
 * over the gesture when it returns true. The second finger's down reports onDown and records the
 * starting span, moves report onZoom with the ratio of that starting span to the current one, and
 * the first finger lifted reports onUp.
 */
package com.bravotra.watermark.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 双指缩放 控制预览缩放
 */

public class EditZoomRelativeLayout extends RelativeLayout {

    private double lastSpan;
    private ZoomListener listener;
    private boolean zooming = false;

    public EditZoomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditZoomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private double calculateSpan(MotionEvent event) {
        int id_one = event.getPointerId(0);
        int id_two = event.getPointerId(1);

        if (id_one == -1 || id_two == -1) {
            return 0;
        }
        // getX/getY take pointer indices, not pointer ids
        int index_one = event.findPointerIndex(id_one);
        int index_two = event.findPointerIndex(id_two);
        double spanX = Math.abs(event.getX(index_one) - event.getX(index_two));
        double spanY = Math.abs(event.getY(index_one) - event.getY(index_two));
        // Straight-line distance between the first two pointers, e.g. 30px apart across and 40px
        // down gives 50.
        return Math.sqrt(spanX * spanX + spanY * spanY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int pointerCount = ev.getPointerCount();
        if (pointerCount == 2) {
            return onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        int pointerCount = event.getPointerCount();
        int action = event.getAction();

        // Anything other than exactly two pointers, or no listener, is consumed without callbacks.
        if (pointerCount != 2 || listener == null) {
            return true;
        }
        double span=0;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                listener.onDown();
                // lastSpan is set only here, so every later ratio is measured against the span at
                // the second finger's down, not against the previous move.
                lastSpan = calculateSpan(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (zooming) {
                    listener.onUp();
                    zooming = false;
                    performClick();
                    // Clears zooming so later moves report nothing, and returns false so this
                    // pointer-up is not consumed.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                span = calculateSpan(event);
                //移动大于一定距离时才回调
                if (Math.abs(lastSpan - span) > 20 && zooming) {
                    // Above 1 when the fingers pinch together, below 1 when they spread, e.g. a
                    // starting span of 200 and a current span of 100 give 2.0; the 20px dead zone
                    // keeps small jitter from reporting zooms.
                    double dif = lastSpan/span;
                    listener.onZoom(dif);
                }
                break;
        }

        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface ZoomListener {
        void onDown();
        void onZoom(double dif);
        void onUp();
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }
}
