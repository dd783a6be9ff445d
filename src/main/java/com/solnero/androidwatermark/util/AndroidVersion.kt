package com.solnero.androidwatermark.util

import android.os.Build

/* Android version checks. */
object AndroidVersion {
    /**
     * True on Android 10 (API 29) or newer.
     */
    @JvmStatic fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
