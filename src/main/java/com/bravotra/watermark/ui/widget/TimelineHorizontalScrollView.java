package com.bravotra.watermark.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Timeline scroller whose content is padded by half the parent's width on each side. */
public class TimelineHorizontalScrollView extends TimeHorizontalScrollView {
    public TimelineHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getHalfParentWidth() {
        return (getParent() instanceof View ? ((View) getParent()).getWidth() : getWidth()) / 2;
    }
}
