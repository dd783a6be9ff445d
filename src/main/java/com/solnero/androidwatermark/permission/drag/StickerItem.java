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
     * Bounds are in parent coordinates and use the spec sizes. Left and top come from the last
     * layout, so they are 0 on the first measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        bounds.set(
                getLeft(),
                getTop(),
                getLeft() + sizeWidth,
                getTop() + sizeHeight
        );
    }
}
