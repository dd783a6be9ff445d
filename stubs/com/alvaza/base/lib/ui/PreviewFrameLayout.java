/* Stand-in for the outside AlvaZa SDK class PreviewFrameLayout: only the members this app calls; a FrameLayout that measures itself to a set aspect ratio (width / height) inside the space it is given. */
package com.alvaza.base.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewFrameLayout extends FrameLayout {
    private double mAspectRatio;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double ratio) {
        if (ratio > 0 && ratio != mAspectRatio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    public void setAspectRatio(float ratio) {
        setAspectRatio((double) ratio);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        if (mAspectRatio > 0 && w > 0 && h > 0) {
            if (w > h * mAspectRatio) w = (int) (h * mAspectRatio + .5);
            else h = (int) (w / mAspectRatio + .5);
            widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
