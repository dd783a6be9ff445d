package com.dalrivio.api;

import android.content.Context;

import com.dalrivio.api.callback.IExportCallBack;

/* Module entry of the editor SDK: start-up with the app key (the placeholder keys never license it), configurations, export hand-back. */
public class BaseSdkEntry {
    private static final SdkService service = new SdkService();
    private static boolean licensed, debugLog;
    private static String cacheDir;
    private static IExportCallBack exportCallBack;

    public static boolean initialize(Context context, String cachePath, String appKey, String licenseKey, String appSecret, IExportCallBack callBack) {
        cacheDir = cachePath;
        exportCallBack = callBack;
        licensed = false;
        return licensed;
    }

    public static boolean isLicensed() { return licensed; }
    public static String getCacheDir() { return cacheDir; }
    public static SdkService getSdkService() { return service; }
    public static void enableDebugLog(boolean enable) { debugLog = enable; }
    public static void onContinueExport(Context context) { onContinueExport(context, false); }
    public static void onContinueExport(Context context, boolean withWatermark) { }
}
