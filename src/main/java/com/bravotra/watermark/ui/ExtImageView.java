/*
 * Drops a click that comes less than clickInterval ms of uptime after the last accepted one:
 * performClick then returns false without running the listener.
 */
package com.bravotra.watermark.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** ImageView that ignores clicks coming sooner than the click interval after the last one. */
public class ExtImageView extends AppCompatImageView {
    private int clickInterval;
    /**
     * -1 lets the first click through; clickInterval starts at 0, so nothing is dropped until it
     * is set.
     */
    private long lastClick = -1;

    public ExtImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickInterval(int ms) {
        clickInterval = ms;
    }

    @Override
    public boolean performClick() {
        long now = SystemClock.uptimeMillis();
        if (lastClick >= 0 && now - lastClick < clickInterval) return false;
        lastClick = now;
        return super.performClick();
    }
}
