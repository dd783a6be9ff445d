/* Stand-in for the outside AlvaZa SDK class LogUtils: only the members this app calls; writes to android.util.Log. */
package com.alvaza.internal.editor.utils;

public class LogUtils {
    public static void log(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
