package com.solnero.androidwatermark.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/* Opens this app's page in the system settings, where permissions are granted. */
object PermissionSettingsOpener {
    @JvmStatic
    fun open(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
