/*
 * A property delegate that stores its value in the "app_preference" file under name. The runtime
 * type of default picks Boolean, Int or Long storage; every other type is stored as its toString()
 * text. For example, var token by Preference("token", "") reads getString("token", "").
 */
package com.solnero.androidwatermark.base

import android.content.Context
import com.solnero.androidwatermark.MyApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/* A property kept in the app's SharedPreferences under the given key. */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * The preferences are opened lazily, so MyApplication.context is first read on the first get
     * or set, not when the delegate is created.
     */
    private val prefs by lazy { MyApplication.context.getSharedPreferences("app_preference", Context.MODE_PRIVATE) }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(name, default)
        is Int -> prefs.getInt(name, default)
        is Long -> prefs.getLong(name, default)
        else -> prefs.getString(name, default.toString())
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // The inner apply is Kotlin's scope function; the outer one is Editor.apply, which writes
        // asynchronously.
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(name, value)
                is Int -> putInt(name, value)
                is Long -> putLong(name, value)
                else -> putString(name, value.toString())
            }
        }.apply()
    }
}
