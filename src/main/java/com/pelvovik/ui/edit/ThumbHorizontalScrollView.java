package com.pelvovik.ui.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Timeline scroller; once told to intercept, it takes the current gesture from its children. */
public class ThumbHorizontalScrollView extends HorizontalScrollView {
    private boolean mIntercept;

    public ThumbHorizontalScrollView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setIntercept(boolean intercept) { mIntercept = intercept; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) mIntercept = false;
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
