package com.pelvovik.listener;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 防止快速点击
 */
public abstract class OnFastClickListener extends OnMultiClickListener {
    /**
     * This class keeps its own 800 ms limit and its own last-click time, and onClick does not call
     * the parent, so the parent's 500 ms throttle never applies here.
     */
    public final static int MIN_CLICK_DELAY_TIME = 800;
    private long mLastClickTime;

    /**
     * 间隔足够时回调onSingleClick，否则回调onFastClick
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
            // The time is recorded only for accepted clicks, so every tap within 800 ms of the
            // last accepted one goes to onFastClick.
            mLastClickTime = currentTime;
            onSingleClick(v);
        } else {
            onFastClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected abstract void onFastClick(View v);
}
