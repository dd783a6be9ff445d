package com.dalrivio.api;

import android.content.Context;

import com.alvaza.AlvaZa;
import com.dalrivio.api.callback.IExportCallBack;

/** SDK entry shared by the lite/publik screens: engine start (licence checked by the engine), configuration service, export hand-shake. */
public class BaseSdkEntry {
    private static final SdkService sService = new SdkService();
    private static IExportCallBack sExportCallBack;
    private static Runnable sPendingExport;
    private static boolean sDebug;

    public static boolean initialize(Context context, String cacheDir, String appKey, String licenseKey, String appSecret, IExportCallBack callBack) {
        sExportCallBack = callBack;
        AlvaZa.initialize(context, cacheDir, appKey, appSecret, licenseKey, sDebug);
        return isInitialized();
    }

    /** True once the engine started with an accepted licence. */
    public static boolean isInitialized() {
        return AlvaZa.isInitialized() && AlvaZa.checkAppKey(AlvaZa.getContext());
    }

    public static void enableDebugLog(boolean enable) { sDebug = enable; }

    public static SdkService getSdkService() { return sService; }

    /** Screens call this when the user confirms an export; the app's callback decides, then onContinueExport runs it. */
    public static void requestExport(Context context, int code, Runnable export) {
        sPendingExport = export;
        if (sExportCallBack != null) sExportCallBack.onExport(context, code);
        else onContinueExport(context);
    }

    public static void onContinueExport(Context context) { onContinueExport(context, true); }

    public static void onContinueExport(Context context, boolean go) {
        Runnable r = sPendingExport;
        sPendingExport = null;
        if (go && r != null) r.run();
    }
}
