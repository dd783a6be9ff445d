package com.dalrivio.publik.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/** Record button: a ring filled by the recorded time out of the total, with pause marks; the centre shows the mode and recording state. */
public class RecorderProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Float> mPauses = new ArrayList<>();
    private final RectF mRect = new RectF();
    private float mProgress = -1, mTotal = 15;
    private int mStatue;
    private boolean mPause;

    public RecorderProgressView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** mode: 0 video, 1 photo, 2 template */
    public void setStatue(int statue) {
        mStatue = statue;
        invalidate();
    }

    /** true while recording */
    public void setPause(boolean pause) {
        mPause = pause;
        invalidate();
    }

    /** seconds recorded; -1 clears the ring and the pause marks */
    public void setProgress(float s) {
        mProgress = s;
        if (s < 0) mPauses.clear();
        invalidate();
    }

    public void setTotalTime(float s) {
        mTotal = s;
        invalidate();
    }

    public void addPauseTime() { mPauses.add(Math.max(0, mProgress)); }

    /** last part deleted: back to s seconds */
    public void delete(float s) {
        while (!mPauses.isEmpty() && mPauses.get(mPauses.size() - 1) > s) mPauses.remove(mPauses.size() - 1);
        setProgress(s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = Math.min(w, h) / 12f;
        mRect.set(stroke, stroke, w - stroke, h - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mRect, mPaint);
        if (mProgress > 0 && mTotal > 0) {
            mPaint.setColor(Color.parseColor("#0084FF"));
            canvas.drawArc(mRect, -90, 360 * Math.min(1, mProgress / mTotal), false, mPaint);
            mPaint.setColor(Color.WHITE);
            for (float p : mPauses) canvas.drawArc(mRect, -90 + 360 * p / mTotal, 2, false, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mStatue == 1 ? Color.WHITE : Color.RED);
        float r = (mRect.width() / 2 - stroke) * (mPause ? 0.5f : 1f);
        canvas.drawCircle(w / 2, h / 2, r, mPaint);
    }
}
