/*
 * Horizontal scroll view for a timeline that turns scroll offset into time using duration and
 * lineWidth. It reports scrolling three ways: begin, progress and end events to a list of
 * ScrollListeners, raw and debounced offsets to one ScrollChangeListener, and down, move and up to
 * a GestureListener. computeScroll notices each change of offset, and two Handler tasks debounce
 * it: the end event fires 400 ms after the last change outside a touch, and the debounced offset
 * 200 ms after the last change seen with the finger up. Touches also feed optional scale and
 * gesture detectors.
 */
package com.bravotra.watermark.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

import com.bravotra.watermark.listener.GestureListener;
import com.bravotra.watermark.listener.ScrollChangeListener;
import com.bravotra.watermark.listener.ScrollListener;

import java.util.ArrayList;
import java.util.List;

public class TimeHorizontalScrollView extends HorizontalScrollView {
    public ScrollChangeListener scrollListener;
    public GestureListener touchListener;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Cleared by the end task; the first change after that only sets it, so the first progress
     * report after each end is dropped.
     */
    private boolean skipFirstProgress; // 已经滑动开始后停止,跳过第一次的滚动变化
    // 滚动停止后通知结束
    private Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            skipFirstProgress = false;
            for (ScrollListener scrollListener : scrollListeners) {
                scrollListener.onScrollEnd(TimeHorizontalScrollView.this, getScrollX(), getScrollY(),
                        isUserScroll);
            }
            // Reset after reporting, so a later scroll counts as a user scroll unless a touch
            // clears it again.
            isUserScroll = true;
        }
    };

    private Runnable scrollNotifyTask = new Runnable() {
        @Override
        public void run() {
            if (scrollListener != null)
            {
                // The third argument true marks the debounced report; onScrollChanged sends false
                // for each raw change.
                scrollListener.onScrollChanged(getScrollX(), isTouching, true);
            }
        }
    };

    /**
     * Passed to listeners; a DOWN or MOVE with a touch listener set makes it false, and the end
     * task or scrollToPosition sets it back to true.
     */
    private boolean isUserScroll = true;

    private boolean isTouching = false;
    private boolean dragged;
    private int lastScrollX;
    private final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    /**
     * Built with the no-argument constructor, so its tasks run on the looper of the thread that
     * creates the view.
     */
    private final Handler handler = new Handler();

    /**
     * Actual down X position.
     */
    private int downX = 0;
    /**
     * Indicates that a touch down has been recognized
     */
    private boolean touchDown = false;
    private float downTouchX = 0;
    private float upTouchX = -1;
    public boolean clicked = false;

    private boolean intercept = false;
    private boolean downHandled = false;
    private boolean downResult = false;
    private int duration = 0;
    /**
     * Pixels that stand for the full duration; kept as a double so the conversions below keep
     * fractions until the final cast.
     */
    private double lineWidth = 1;

    public TimeHorizontalScrollView(Context context) {
        this(context, null, 0);
    }

    public TimeHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private void postScrollNotify()
    {
        // Removing first keeps at most one report pending; while touching nothing is posted, so
        // the report comes 200 ms after the last change seen with the finger up.
        handler.removeCallbacks(scrollNotifyTask);
        if (!isTouching)
        {
            handler.postDelayed(scrollNotifyTask, 200);
        }
    }
    @Override
    public void computeScroll() {
        super.computeScroll();
        int scrollX = getScrollX();
        // Called whenever the framework computes scroll while drawing; only a changed offset does
        // anything, which is why endTouchSequence decrements lastScrollX to force one pass.
        if (lastScrollX != scrollX) {
            lastScrollX = scrollX;
            if (!dragged) {
                // Latches true once the offset differs from downX by more than 10 px, and is reset
                // only on the next DOWN.
                if (Math.abs(downX - scrollX) > 10) {
                    dragged = true;
                }
            }// 超过
            // Removed on every change, so the end task fires only after 400 ms with no further
            // change.
            handler.removeCallbacks(scrollEndTask);
            // 滑动结束，检测是否移动开始
            if (!touchDown) {
                // Reached only while touchDown is false; during a touch no end or progress events
                // are sent until endTouchSequence clears the flag.
                handler.postDelayed(scrollEndTask, 400);
                int scrollY = getScrollY();
                if (skipFirstProgress) {
                    for (ScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScrollProgress(this, scrollX, scrollY, isUserScroll);
                    }
                } else {
                    skipFirstProgress = true;
                }
            }
            scrollToPosition(scrollX, true);
            postScrollNotify();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This call runs before super's dispatch, which can deliver the same DOWN to onTouchEvent
        // a second time; that second delivery is answered with the result of the first.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragged = false;
            touchDown = true;
            downResult = onTouchEvent(ev);
            downHandled = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared at the end of each gesture, so setIntercept(true) holds for the current
            // gesture only.
            intercept = false;
        }
        boolean re = false;
        // Events reach the normal dispatch only while touchDown is true, so after endTouchSequence
        // the rest of the gesture is dropped and false is returned until the next DOWN.
        if (touchDown) {
            re = super.dispatchTouchEvent(ev);
        }
        downHandled = false;
        return re;
    }

    public void addScrollListener(ScrollListener scrollListener) {
        scrollListeners.add(scrollListener);
    }

    /**
     * isUserScroll is set true only when the position actually changes; an equal position does
     * nothing.
     */
    public void scrollToPosition(int position, boolean animate) {
        if (getScrollX() != position)
        {
            isUserScroll = true;
            if (animate)
            {
                smoothScrollTo(position, 0);
            }
            else
            {
                scrollTo(position, 0);
            }
        }
    }

    public int getProgress()
    {
        // Example: lineWidth 1000 and duration 20000 turn scrollX 250 into 250 * 20 = 5000.
        return (int)(getScrollX() * (duration / lineWidth));
    }

    public int timeToPixel(int timeInMills)
    {
        // Inverse of getProgress: with the same values, 5000 maps back to 250.
        return (int)(timeInMills * lineWidth / duration);
    }

    public void removeScrollListener(ScrollListener scrollListener) {
        scrollListeners.remove(scrollListener);
    }

    public void endTouchSequence() {
        touchDown = false;
        // The decrement makes lastScrollX differ from the current offset, and invalidate leads to
        // a draw that calls computeScroll, which then schedules the end event even if the view did
        // not move.
        lastScrollX--;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != scaleDetector) {
            // Feeding the scale detector here lets it see pinch events even when a child is
            // handling the touch.
            scaleDetector.onTouchEvent(ev);
        }
        // Returning true takes the rest of the gesture away from the children.
        return intercept;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, isTouching, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // A DOWN already run from dispatchTouchEvent returns the saved result, so listeners and
        // detectors are not fed it twice.
        if (downHandled && action == MotionEvent.ACTION_DOWN) {
            return downResult;
        }
        // State tracking and GestureListener callbacks happen only when a touch listener is set;
        // without one, isTouching and clicked are left unchanged.
        if (null != touchListener)
        {
            if (action == MotionEvent.ACTION_DOWN)
            {
                isTouching = true;
                touchDown = true;
                downX = (int) ev.getX();
                downTouchX = ev.getX();
                touchListener.onActionDown();
                isUserScroll = false;
                clicked = false;
            }
            else if (action == MotionEvent.ACTION_MOVE)
            {
                if (touchDown)
                {
                    touchDown = true;
                    downX = (int) ev.getX();
                    touchListener.onActionMove();
                    isUserScroll = false;
                    clicked = false;
                }
            }
            else if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL)
            {
                if(touchDown)
                {
                    isTouching = false;
                    upTouchX = ev.getX();
                    // A click needs the up x to equal the down x exactly; any movement, even a
                    // fraction of a pixel, counts as no click.
                    if(downTouchX == upTouchX){
                        clicked = true;
                    }else{
                        clicked = false;
                    }
                    touchListener.onActionUp();
                    downX = (int) ev.getX();
                }
            }
        }
        if (action == MotionEvent.ACTION_DOWN)
        {
            for (ScrollListener scrollListener : scrollListeners)
            {
                // Sent on every DOWN, whether or not a scroll follows.
                scrollListener.onScrollBegin(this, getScrollX(), getScrollY(), false);
            }
        }
        if (null != scaleDetector) {
            scaleDetector.onTouchEvent(ev);
        }
        if (null != gestureDetector)
        {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }
    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setGestureDetector(GestureDetector.SimpleOnGestureListener listener)
    {
        gestureDetector = new GestureDetector(getContext(),listener);
    }
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
    public void setProgress(int mFpos) {
        // Uses the same conversion as timeToPixel, then scrolls with animation, and computeScroll
        // reports each resulting change.
        int scrollX = (int)(mFpos * lineWidth / duration);
        scrollToPosition(scrollX, true);
    }

    public void setScaleListener(
            ScaleGestureDetector.SimpleOnScaleGestureListener listener) {
        scaleDetector = new ScaleGestureDetector(getContext(), listener);
    }

    public void setScrollViewListener(ScrollChangeListener scollListener) {
        this.scrollListener = scollListener;
    }
    public void setViewTouchListener(GestureListener listener)
    {
        this.touchListener = listener;
    }
}
