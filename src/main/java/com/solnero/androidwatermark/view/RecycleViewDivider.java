/*
 * A RecyclerView decoration that reserves dividerSize below every item and paints dividers with
 * the drawable, the paint, or both. In vertical orientation it draws a strip to the right of each
 * item; otherwise it draws a line below each item except the last visible one.
 */
package com.solnero.androidwatermark.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private int dividerSize;
    private Drawable divider;
    private Paint dividerPaint;
    private int orientation;

    // 绘制水平分割线
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Horizontal lines span the parent's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short so no line is drawn after the last visible child, e.g. 5 children give 4
        // lines.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line begins below the child's bottom margin and is dividerSize tall.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // When both are set, the paint rectangle is drawn over the drawable.
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    // 绘制垂直分割线
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        // Unlike the horizontal case, every visible child, the last included, gets a strip.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip begins past the child's right margin and is dividerSize wide, running the
            // parent's full height inside its padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) {
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * 在Item外侧添加分割线 (top、left、right、bottom设置的是偏移量)
     * 必须设置分割线，否则 onDraw 绘制无效。
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // In both orientations the reserved space is at the bottom of each item.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Any orientation value other than DividerItemDecoration.VERTICAL draws horizontal lines.
        if (orientation == DividerItemDecoration.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
