/*
 * A HorizontalScrollView that turns its scroll offset into a play position and relays touch and
 * scroll to listeners. Touch down sets the drag flag and sends begin, and up or cancel clears it
 * and sends end. Every scroll change sends progress with the current flag, so a fling after
 * lifting reports isDrag false. setDuration and setLineWidth must be set before getProgress gives
 * a real position.
 */
package com.dalrivio.publik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/** Horizontal timeline: its scroll offset is the play position (ms) over a line of lineWidth px for duration ms. */
public class TimelineHorizontalScrollView extends HorizontalScrollView {
    /**
     * Iterated through a copy each time, so a listener may add or remove listeners inside its
     * callback.
     */
    private final ArrayList<ScrollViewListener> mListeners = new ArrayList<>();
    private IViewTouchListener mTouchListener;
    /**
     * Starts at 1, and setLineWidth keeps it at least 1, so getProgress never divides by zero.
     */
    private int mDuration, mLineWidth = 1;
    private boolean mDrag;

    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void addScrollListener(ScrollViewListener l) { mListeners.add(l); }

    public void removeScrollListener(ScrollViewListener l) { mListeners.remove(l); }

    public void setViewTouchListener(IViewTouchListener l) { mTouchListener = l; }

    public void setDuration(int ms) { mDuration = ms; }

    public void setLineWidth(int px) { mLineWidth = Math.max(1, px); }

    public void setHalfParentWidth(int px) { }

    /**
     * Posted rather than applied at once, so it runs after work already queued on the view, such
     * as a pending layout.
     */
    public void setPreScrollX(int x) { post(() -> scrollTo(x, 0)); }

    public void appScrollTo(int x, boolean smooth) {
        if (smooth) smoothScrollTo(x, 0);
        else scrollTo(x, 0);
    }

    /** stops a fling */
    public void resetForce() { smoothScrollBy(0, 0); }

    public int getProgress() { return (int) ((long) getScrollX() * mDuration / mLineWidth); }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollViewListener s : new ArrayList<>(mListeners)) s.onScrollProgress(this, l, t, mDrag);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = true;
                if (mTouchListener != null) mTouchListener.onActionDown();
                for (ScrollViewListener s : new ArrayList<>(mListeners)) s.onScrollBegin(this, getScrollX(), 0, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchListener != null) mTouchListener.onActionMove();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrag = false;
                if (mTouchListener != null) mTouchListener.onActionUp();
                for (ScrollViewListener s : new ArrayList<>(mListeners)) s.onScrollEnd(this, getScrollX(), 0, false);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
