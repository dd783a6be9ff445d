/*
 * Writes debug or info lines to Logcat, logging a null message as an empty line.
 */
package com.solnero.androidwatermark.util

import android.util.Log

/* Debug log lines. */
object LogUtil {
    @JvmStatic fun log(tag: String, msg: String?) { Log.d(tag, msg ?: "") }
    @JvmStatic fun d(tag: String, msg: String?) { Log.d(tag, msg ?: "") }
    @JvmStatic fun i(tag: String, msg: String?) { Log.i(tag, msg ?: "") }
}
