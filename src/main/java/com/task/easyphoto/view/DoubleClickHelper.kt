/*
 * Throttles a view's clicks by dropping any click within 500 ms of the previous one. The timestamp
 * is shared by every view wired through click().
 */
package com.task.easyphoto.view

import android.view.View

object DoubleClickHelper {
    private var lastClickTime: Long = 0
    private const val duration = 500

    fun click(view: View, onClickListener: View.OnClickListener?) {
        view.setOnClickListener { v: View ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > duration || currentTime - lastClickTime < 0) {
                onClickListener?.onClick(view)
            }
            // The timestamp is set even for dropped clicks, so taps every 300 ms all stay dropped.
            lastClickTime = currentTime
        }
    }
}
