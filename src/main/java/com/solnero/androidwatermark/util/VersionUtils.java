/*
 * All four checks run the same test, so they always agree: the device is on API level 29 (Android
 * 10, Q) or newer.
 */
package com.solnero.androidwatermark.util;

import android.os.Build;

/* Android version checks the screens ask for. */
public final class VersionUtils {
    private VersionUtils() {}
    public static boolean isAndroidQ() { return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q; }
    public static boolean isAndroidQOrLater() { return isAndroidQ(); }
    public static boolean isQ() { return isAndroidQ(); }
    public static boolean isScopedStorage() { return isAndroidQ(); }
}
