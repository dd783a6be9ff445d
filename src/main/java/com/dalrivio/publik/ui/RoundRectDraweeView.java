/*
 * An image view that, while checked, strokes a 4 px blue rounded outline over the drawn image.
 * setChecked stores the flag and invalidates, so onDraw adds or drops the outline on the next
 * pass.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image with a rounded border drawn when checked. */
public class RoundRectDraweeView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;

    public RoundRectDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(0xFF0084FF);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by 2 px, half the 4 px stroke, so the stroke's outer edge lands
        // on the view bounds and is not cut off; 12 is the corner radius.
        if (mChecked) canvas.drawRoundRect(2, 2, getWidth() - 2, getHeight() - 2, 12, 12, mPaint);
    }
}
