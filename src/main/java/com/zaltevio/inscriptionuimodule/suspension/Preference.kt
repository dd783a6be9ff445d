/*
 * Property delegate that stores one value under a fixed key. Reads and writes use the same
 * preferences file, and the runtime type of the default picks which getter or putter is used.
 */
package com.zaltevio.inscriptionuimodule.suspension

import android.content.Context
import com.zaltevio.inscriptionuimodule.InscriptionUitl
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Property kept in the shared preferences file "floating_settings" (Int, Float or String). */
class Preference<T>(private val key: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Lazy, so the application context is only read on first access, not when the delegate is
     * created.
     */
    private val sp by lazy { InscriptionUitl.applicationContext.getSharedPreferences("floating_settings", Context.MODE_PRIVATE) }

    /**
     * Any default that is neither Int nor Float is cast to String. A Long or Boolean default
     * therefore throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Int -> sp.getInt(key, default)
        is Float -> sp.getFloat(key, default)
        else -> sp.getString(key, default as String)
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val e = sp.edit()
        when (value) {
            is Int -> e.putInt(key, value)
            is Float -> e.putFloat(key, value)
            else -> e.putString(key, value as String)
        }
        // apply updates memory at once and writes to disk in the background, so a later getValue
        // already sees the new value.
        e.apply()
    }
}
