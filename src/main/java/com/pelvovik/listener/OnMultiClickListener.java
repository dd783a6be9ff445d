package com.pelvovik.listener;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 解决快速点击事件
 */
public abstract class OnMultiClickListener implements View.OnClickListener{
    public final static int MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted one are dropped silently. The first click always
        // passes because mLastClickTime starts at 0.
        if (currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onSingleClick(v);
        }
        // The click is tracked even when it was dropped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void onSingleClick(View v);
}
