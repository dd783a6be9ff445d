package com.dalrivio.common.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.dalrivio.common.bean.Permission
import java.util.UUID

object CommonUtils {
    fun dip2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Key of one download: the item id with the hash of its url. */
    fun getKey(id: String, url: String): String = "${id}_${url.hashCode()}"

    fun getRandomId(): String = UUID.randomUUID().toString().replace("-", "")

    fun getWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** The permission to ask for, or null when it is already granted. */
    fun getPermission(activity: Activity, permission: String): Permission? =
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) null
        else Permission(permission)
}
