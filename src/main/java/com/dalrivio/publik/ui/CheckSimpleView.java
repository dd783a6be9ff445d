/*
 * Draws its image, then a border when checked and a corner dot when both the dots flag and the
 * belong flag are set; each setter redraws.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Item image with a border when checked and a dot when the item covers the play position. */
public class CheckSimpleView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked, mBelong, mDrawDots;

    public CheckSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF0084FF);
        mPaint.setStrokeWidth(4);
    }

    public void setIsDrawDots(boolean draw) { mDrawDots = draw; invalidate(); }

    public void setChecked(boolean checked) { mChecked = checked; invalidate(); }

    public void setBelong(boolean belong) { mBelong = belong; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // One paint serves both shapes, so its style is set before each.
            mPaint.setStyle(Paint.Style.STROKE);
            // Inset by half the 4 px stroke so the border lies fully inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, mPaint);
        }
        if (mDrawDots && mBelong) {
            mPaint.setStyle(Paint.Style.FILL);
            // A radius-4 dot centred 8 px in from the top-right corner.
            canvas.drawCircle(getWidth() - 8, 8, 4, mPaint);
        }
    }
}
