package com.solnero.androidwatermark.permission.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class StickerItem extends AppCompatImageView {
    private Rect bounds;

    public StickerItem(Context context) {
        this(context, null);
    }

    public StickerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bounds = new Rect();
    }

    public boolean hitTest(int x, int y) {
        return bounds.contains(x, y);
    }

    /**
     * Bounds are in parent coordinates and use the measured sizes. Left and top come from the last
     * layout, and the bounds are set again from the actual position on each layout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = getMeasuredWidth();
        int sizeHeight = getMeasuredHeight();
        bounds.set(
                getLeft(),
                getTop(),
                getLeft() + sizeWidth,
                getTop() + sizeHeight
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.set(left, top, right, bottom);
    }
}
