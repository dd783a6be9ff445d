package com.task.easyphoto.util

import android.content.Context
import android.content.SharedPreferences

/** Shared preferences of the erase pen (file given to init). */
object SpUtil {
    private var sp: SharedPreferences? = null

    fun init(context: Context, name: String) {
        sp = context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    fun getLong(key: String): Long = sp?.getLong(key, 0L) ?: 0L
}
