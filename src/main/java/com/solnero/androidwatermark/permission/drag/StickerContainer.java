/*
 * Hit-testing sticker layer: on each touch-down it searches its StickerItem children from the
 * topmost down. A sticker that is hit is brought to the front and becomes selectedSticker. The
 * container then intercepts the rest of that gesture and consumes it in onTouchEvent. A miss
 * clears the selection and leaves the gesture to the children.
 */
package com.solnero.androidwatermark.permission.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class StickerContainer extends FrameLayout {
    private HashMap<Integer, StickerItem> stickerItemMap;
    private StickerItem selectedSticker;
    private int mTouchSlop;

    public StickerContainer(@NonNull Context context) {
        this(context, null);
    }

    public StickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stickerItemMap = new HashMap<>();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initialize();
    }

    private void initialize() {
    }

    /**
     * Scans from the last child, which is drawn on top, toward the first, and returns the first
     * index whose hitTest accepts the point, or -1. The scan stops at the first child that is not
     * a StickerItem, so only the trailing run of StickerItems is searched.
     */
    private int findStickerAt(int x, int y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View childAt = getChildAt(i);
            if (!(childAt instanceof StickerItem)) {
                break;
            }
            StickerItem item = (StickerItem) getChildAt(i);
            if (item.hitTest(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int currX = (int) ev.getX();
        int currY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int index = findStickerAt(currX, currY);
                if (index == -1) {
                    // miss
                    selectedSticker = null;
                    return false;
                }
                selectedSticker = (StickerItem) getChildAt(index);
                // Removing the child and adding it again appends it as the last child. It is then
                // drawn above the others and is the first one checked on the next touch-down.
                removeViewAt(index);
                addView(selectedSticker);

                break;
        }
        // Other actions are intercepted only while a sticker hit by the DOWN is selected.
        return selectedSticker != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a sticker is selected, every event of the gesture is consumed here instead of
        // going to FrameLayout.
        if (selectedSticker != null) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
