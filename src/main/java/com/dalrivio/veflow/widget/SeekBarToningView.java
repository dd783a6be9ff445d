/*
 * Draws a SeekBar by hand without calling the super onDraw: a rounded track, a coloured fill
 * between a default position and the current progress, and a drawable thumb centred on the
 * progress point. The track is inset by half of a margin a little wider than the thumb at each
 * end, so the thumb stays inside the view at both extremes.
 */
package com.dalrivio.veflow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.dalrivio.veflow.R;

public class SeekBarToningView extends SeekBar {

    /**
     * Half the track height and its corner radius, in raw pixels.
     */
    private static final int RADIUS = 4;
    private final Rect mThumbRect = new Rect();
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private final RectF mBgRect = new RectF();
    private final RectF mProgressRect = new RectF();
    private Drawable mThumb;

    private int mThumbW;
    private int mThumbH;
    private int mProgressDrawableMargin;

    public SeekBarToningView(Context context) {
        this(context, null);
    }

    public SeekBarToningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarToningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.flow_ruler_background));

        mThumb = ContextCompat.getDrawable(context, R.drawable.flow_ic_bar_thumb_2);
        if (mThumb != null) {
            mThumbW = mThumb.getIntrinsicWidth();
            mThumbH = mThumb.getIntrinsicHeight();
        }
        mProgressPaint = new Paint();
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.flow_main));

        // Thumb width plus 5%, split evenly between both track ends.
        mProgressDrawableMargin = (int) (mThumbW * 1.05);

    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int progress = getProgress();
        int viewWidth = getWidth();

        // Example: a 40px thumb gives margin 42 and half 21; in a 300px view the bar is 258px, and
        // progress 50 of 100 puts the thumb centre at 258 * 50 / 100 + 21 = 150.
        int halfProgressDrawableMargin = mProgressDrawableMargin / 2;
        //进度条的左端
        int leftX = halfProgressDrawableMargin;
        //进度条的宽度
        int viewBarWidth = viewWidth - mProgressDrawableMargin;
        //进度条当前位置
        int thumbMiddleX = viewBarWidth * progress / getMax() + halfProgressDrawableMargin;

        int top = getHeight() / 2 - RADIUS;
        mBgRect.set(leftX, top, viewWidth - halfProgressDrawableMargin, top + RADIUS * 2);
        canvas.drawRoundRect(mBgRect, RADIUS, RADIUS, mBgPaint);
        int defaultValueX = viewBarWidth * defaultValue / getMax() + halfProgressDrawableMargin;
        mProgressRect.set(defaultValueX, mBgRect.top, thumbMiddleX, mBgRect.bottom);
        canvas.drawRoundRect(mProgressRect, RADIUS, RADIUS, mProgressPaint);

        int y = (int) mBgRect.centerY();
        mThumbRect.set(thumbMiddleX - mThumbW / 2, y - mThumbH / 2, thumbMiddleX + mThumbW / 2, y + mThumbH / 2);
        mThumb.setBounds(mThumbRect);
        mThumb.draw(canvas);
    }

    private int defaultValue = 0;

    /**
     * Takes progress units and does not invalidate, so the fill moves on the next redraw.
     */
    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

}
