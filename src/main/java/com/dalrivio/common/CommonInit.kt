package com.dalrivio.common

import android.annotation.SuppressLint
import android.content.Context
import com.dalrivio.common.helper.SkinProxy

/** Start-up of the shared common module: keeps the application context and restores the saved skin. */
@SuppressLint("StaticFieldLeak")
object CommonInit {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
        SkinProxy.restore()
    }
}
