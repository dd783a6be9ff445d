package com.zaltevio.inscriptionuimodule.suspension

import android.app.ActivityManager
import android.content.Context

/** Screen size in pixels and whether a service of this app is running. */
object ScreenSizeHelper {
    @Suppress("DEPRECATION")
    fun isServiceRunning(context: Context, className: String): Boolean =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getRunningServices(Int.MAX_VALUE).any { it.service.className == className }

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
