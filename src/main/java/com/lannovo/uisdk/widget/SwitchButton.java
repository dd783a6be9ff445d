/*
 * Provides a custom-drawn on/off switch. A click calls toggle, which flips the state through
 * setChecked. setChecked is the single place that changes the flag, requests a redraw and notifies
 * the listener. onDraw paints a pill-shaped track with a white knob at the end that matches the
 * state.
 */
package com.lannovo.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An on/off switch; a tap toggles it. */
public class SwitchButton extends View {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle(true));
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again returns early, so the view neither redraws nor calls the
        // listener. The listener therefore hears only real changes.
        if (mChecked == checked) return;
        mChecked = checked;
        invalidate();
        // The listener fires for setChecked calls from code as well as for taps.
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    public void toggle(boolean animate) {
        setChecked(!mChecked);
    }

    public void setShadowEffect(boolean b) {
    }

    public void setEnableEffect(boolean b) {
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth();
        mPaint.setColor(mChecked ? Color.GREEN : Color.LTGRAY);
        // A corner radius of half the height turns both ends into semicircles.
        canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        // For example, with w=100 and h=40 the knob sits at x=80 when checked and x=20 when off,
        // with a radius of 18.
        canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 2, mPaint);
    }
}
