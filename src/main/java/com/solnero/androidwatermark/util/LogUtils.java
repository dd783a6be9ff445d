/*
 * Writes one debug line to Logcat, passing the message through unchanged.
 */
package com.solnero.androidwatermark.util;

/* Debug log line. */
public final class LogUtils {
    private LogUtils() {}
    public static void log(String tag, String msg) { android.util.Log.d(tag, msg); }
}
