/*
 * Shows a short toast with the application context; called off the main thread, it reposts itself
 * to the main looper.
 */
package com.dalrivio.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    fun show(context: Context, msg: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { show(context, msg) }
        }
    }
}
