/* Stand-in for the outside AlvaZa SDK class AlvaZa: only the members this app calls; SDK entry point. The licence check always refuses the keys the app holds (no licence server here); only tests may switch the licensed state on. */
package com.alvaza;

import android.content.Context;

public class AlvaZa {
    private static Context context;
    private static String workspace, placeholderPath;
    private static boolean initialized, licensed;

    public static void initialize(Context ctx, String workspacePath, String appKey, String appSecret, String licenseKey, boolean debug) {
        initialize(ctx, workspacePath, appKey, appSecret, licenseKey, debug, false);
    }

    public static void initialize(Context ctx, String workspacePath, String appKey, String appSecret, String licenseKey,
                                  boolean debug, boolean enableLog) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        workspace = workspacePath;
        initialized = true;
    }

    public static boolean isInitialized() { return initialized; }

    public static boolean checkAppKey(Context ctx) { return isLicensed(); }

    public static boolean isSupportCPUArch() { return true; }

    public static int getVersionCode() { return 1; }

    public static void setMediaPlaceHolderPath(String path) { placeholderPath = path; }

    public static void recycle(boolean force) { initialized = false; }

    public static Context getContext() { return context; }

    static boolean isLicensed() { return initialized && licensed; }

    // tests only: the state a valid licence would give
    public static void setLicensedForTests(boolean value) { licensed = value; }
}
