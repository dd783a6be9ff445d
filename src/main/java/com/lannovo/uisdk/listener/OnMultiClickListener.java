/*
 * Passes a click on to onSingleClick only when at least 500 ms of uptime have passed since the
 * last click that was passed on.
 */
package com.lannovo.uisdk.listener;

import android.os.SystemClock;
import android.view.View;

/** Click listener that ignores a second click within 500 ms. */
public abstract class OnMultiClickListener implements View.OnClickListener {
    /**
     * Half of Long.MIN_VALUE lets the first click pass without now - mLast overflowing.
     */
    private long mLast = Long.MIN_VALUE / 2;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLast >= 500) {
            mLast = now;
            onSingleClick(v);
        }
    }

    protected abstract void onSingleClick(View v);
}
