/* Stand-in for the outside AlvaZa SDK class CoreUtils: only the members this app calls; screen metrics, dp conversion, network type, API-level checks, asset copy. */
package com.alvaza.base.lib.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CoreUtils {
    public static final int NETWORK_NONE = 0, NETWORK_WIFI = 1, NETWORK_MOBILE = 2;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static DisplayMetrics getMetrics() {
        return (sContext != null ? sContext.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPixel(float dp) {
        return Math.round(dp * getMetrics().density);
    }

    /** 0 without a connected network, 1 on Wi-Fi, 2 on any other connection. */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean checkDeviceVirtualBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Copies asset {@code name} to {@code outPath}; false when the asset can't be read or written. */
    public static boolean assetRes2File(AssetManager assets, String name, String outPath) {
        File out = new File(outPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = assets.open(name); OutputStream os = new FileOutputStream(out)) {
            FileUtils.copy(in, os);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
            return false;
        }
    }
}
