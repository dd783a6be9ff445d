/*
 * Draws a quarter grid in translucent white and a straight diagonal from bottom-left to top-right.
 * The diagonal takes the color of the channel chosen through setType, which stores the type and
 * requests a redraw.
 */
package com.dalrivio.lite.demo.editpicture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Tone curve of one channel (type 0 RGB, 1 red, 2 green, 3 blue) drawn over a grid. */
public class CurveView extends View {
    private static final int[] COLORS = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mType;

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        mPaint.setColor(0x55FFFFFF);
        // i from 1 to 3 gives three inner lines in each direction, splitting the view into
        // quarters.
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(w * i / 4, 0, w * i / 4, h, mPaint);
            canvas.drawLine(0, h * i / 4, w, h * i / 4, mPaint);
        }
        // The type is clamped to 0..3, so any value picks a color; for example, 7 draws blue and
        // -1 draws white.
        mPaint.setColor(COLORS[Math.max(0, Math.min(3, mType))]);
        // Runs from (0, h) to (w, 0), so output equals input.
        canvas.drawLine(0, h, w, 0, mPaint);
    }
}
