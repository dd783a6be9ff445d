package com.lannovo.api;

import android.content.Context;

/* Module entry of the picture editor: start-up with the app key (the placeholder keys never license it), export hand-back, exit. */
public class SdkEntry {
    public interface IExportCallBack { void onExport(Context context, int code); }

    private static IExportCallBack exportCallBack;

    public static boolean initialize(Context context, String appKey, String licenseKey, String appSecret, IExportCallBack callBack) {
        exportCallBack = callBack;
        return false;
    }

    public static void onContinueExport(Context context) { }
    public static void onExitApp(Context context) { exportCallBack = null; }
}
