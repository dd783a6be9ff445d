/*
 * Draws the palette as equal-width swatches, with the current colour's swatch raised to full
 * height, and picks a colour from the touched x position, telling the listener only when it
 * changes.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Row of palette swatches; touching one picks its colour. */
public class ColorPicker extends View {
    public interface IColorListener {
        void getColor(int color, int position);
    }

    protected int[] mColors = {Color.WHITE, Color.BLACK, 0xFFFF0016, 0xFFFF9800, 0xFFFEE969, 0xFF17B49F, 0xFF0084FF, 0xFF9C27B0};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.TRANSPARENT;
    private IColorListener mListener;

    public ColorPicker(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setColorChangedListener(IColorListener listener) { mListener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) mColors.length;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            // Unpicked swatches start a quarter down: with height 40 they span 10 to 40.
            canvas.drawRect(i * w, mColors[i] == mColor ? 0 : getHeight() / 4f, (i + 1) * w, getHeight(), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Width 800 and x 250 give 250/800*8 = 2.5, so swatch 2; max(1, ...) avoids dividing by
        // zero before layout.
        int i = (int) (e.getX() / Math.max(1, getWidth()) * mColors.length);
        // Clamping maps drags past either edge to the end swatches.
        int position = Math.max(0, Math.min(mColors.length - 1, i)), color = mColors[position];
        if (color != mColor) {
            setColor(color);
            if (mListener != null) mListener.getColor(color, position);
        }
        // Consuming every event keeps the move events of a drag coming.
        return true;
    }
}
