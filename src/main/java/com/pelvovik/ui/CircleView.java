/*
 * Draws one anti-aliased filled circle in the paint colour, centred in the view, with a diameter
 * equal to its shorter side.
 */
package com.pelvovik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Filled circle in one colour. */
public class CircleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        // Requests a redraw so the new colour shows.
        invalidate();
    }

    public int getColor() { return mPaint.getColor(); }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. a 200x120 view gives centre (100, 60) and radius 60.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
