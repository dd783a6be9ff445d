package com.solnero.androidwatermark.util

/* Guard against double taps: true when enough time passed since the last tap. */
object ClickUtils {
    @JvmStatic fun isIntervalElapsed(): Boolean = DeviceUtil.isIntervalElapsed()
}
