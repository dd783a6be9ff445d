/*
 * Three identical debug loggers; String.valueOf turns a null message into the text "null".
 */
package com.solnero.androidwatermark.util;

import android.util.Log;

/* Debug log helper. */
public class LogUtil2 {
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void logDebug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debug(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
}
