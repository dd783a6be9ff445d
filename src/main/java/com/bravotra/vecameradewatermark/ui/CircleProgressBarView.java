/*
 * Draws a round progress indicator: a thin white ring plus a theme-colored pie that grows
 * clockwise from 12 o'clock as progress rises toward a fixed max of 100.
 */
package com.bravotra.vecameradewatermark.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravotra.vecameradewatermark.R;

public class CircleProgressBarView extends View {
    private int max = 100;
    private int progress = 1;
    private Paint progressPaint = null;
    private Paint backgroundPaint = null;
    private Paint borderPaint = null;
    @SuppressLint("ResourceAsColor")
    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint();
        backgroundPaint = new Paint();
        borderPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
        progressPaint.setStyle(Paint.Style.FILL);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(android.graphics.Color.TRANSPARENT);
        backgroundPaint.setStyle(Paint.Style.FILL);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(android.graphics.Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Ring radius is half the width minus 2, keeping the 2 px stroke inside the left and right
        // edges.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-2, borderPaint);
        // Integer degrees of the pie; progress 25 gives 360 * 25 / 100 = 90, a quarter circle.
        int angle = (360 * progress / max);
        // The pie is inset 5 px on every side so it sits inside the ring.
        RectF oval = new RectF(5, 5, getWidth() - 5, getHeight() - 5);
        canvas.drawArc(oval, 270, 360, true, backgroundPaint);
        canvas.drawArc(oval, 270, angle, true, progressPaint);
    }

    public void setProgress(int progress) {
        // Values below 1 are ignored, so progress stays at least 1; values above max are stored as
        // given.
        if (progress >= 1) {
            this.progress = progress;
            invalidate();
        }
    }
}
