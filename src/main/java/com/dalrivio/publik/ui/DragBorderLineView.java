package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Shows the centre guide lines while the media is dragged onto them. */
public class DragBorderLineView extends View {
    private final Paint mPaint = new Paint();
    private boolean mHor, mVer;

    public DragBorderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.YELLOW);
        mPaint.setStrokeWidth(2);
    }

    public void drawHorLine(boolean draw) {
        mHor = draw;
        invalidate();
    }

    public void drawVerLine(boolean draw) {
        mVer = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHor) canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, mPaint);
        if (mVer) canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), mPaint);
    }
}
