/*
 * Wraps click listeners so a click within 500 ms of the last accepted one is dropped, while every
 * click is still reported to Sensors Analytics.
 */
package com.zaltevio.inscriptionuimodule.bindingadapter

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

object ClickDebouncer {
    /**
     * One timestamp serves all bound views, so a click on any view suppresses clicks on the
     * others.
     */
    private var lastClickTime: Long = 0

    @SensorsDataInstrumented
    private fun debounceClick(listener: View.OnClickListener?, view: View, clicked: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime > 500 || now - lastClickTime < 0) {
            lastClickTime = now
            listener?.onClick(view)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(clicked)
    }

    /**
     * 为视图绑定防抖点击事件
     */
    fun bindDebouncedClick(view: View, listener: View.OnClickListener?) {
        view.setOnClickListener { clicked ->
            debounceClick(listener, view, clicked)
        }
    }
}
