/*
 * Throwables log at error level with stack trace; anything else at debug.
 */
package com.dalrivio.common.helper

import android.util.Log

private const val TAG = "Common"

fun log(msg: Any?, tag: String = TAG) {
    if (msg is Throwable) Log.e(tag, msg.message, msg) else Log.d(tag, msg.toString())
}

fun Any?.log() = log(this)
