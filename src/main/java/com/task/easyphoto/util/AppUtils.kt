/*
 * Returns the device's Settings.Secure ANDROID_ID, or an empty string when that lookup gives null.
 */
package com.task.easyphoto.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object AppUtils {
    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
