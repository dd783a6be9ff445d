/*
 * Tracks whether the scroll view's bottom edge has reached the end of its content, and updates
 * this on every scroll change.
 */
package com.zaltevio.inscriptionuimodule.suspension;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    private boolean scrolledToBottom = false;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrolledToBottom() {
        return scrolledToBottom;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollViewMeasuredHeight = getHeight();
        int scrollViewBottomPos = t + scrollViewMeasuredHeight;
        // With content 1000 px tall and a 400 px view, t=600 gives 1000 ≥ 1000, so true. The flag
        // stays false until the first scroll.
        scrolledToBottom = scrollViewBottomPos >= computeVerticalScrollRange();
    }
}
