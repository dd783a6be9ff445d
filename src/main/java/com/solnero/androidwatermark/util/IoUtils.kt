package com.solnero.androidwatermark.util

import java.io.Closeable

/* Closes a stream, ignoring a failure to close. */
object IoUtils {
    @JvmStatic
    fun close(c: Closeable?) {
        try { c?.close() } catch (ignored: Exception) { }
    }
}
