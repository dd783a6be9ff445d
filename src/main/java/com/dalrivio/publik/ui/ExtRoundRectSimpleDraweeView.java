package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** Catalogue item image: checked border, and a dark cover over the part still downloading (progress 0-100). */
public class ExtRoundRectSimpleDraweeView extends RoundRectDraweeView {
    private final Paint mCover = new Paint();
    private int mProgress = 100;

    public ExtRoundRectSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCover.setColor(0x99000000);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress < 100) canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - mProgress) / 100f, mCover);
    }
}
