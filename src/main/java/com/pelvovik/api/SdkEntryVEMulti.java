package com.pelvovik.api;

import android.content.Context;

import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.callback.ISdkCallBack;

/* Module entry of the multi-track editor: start-up with the app key (the placeholder keys never license it), its service, media picking. */
public class SdkEntryVEMulti {
    private static final SdkServiceVEMulti service = new SdkServiceVEMulti();
    private static ISdkCallBack sdkCallBack;
    private static IExportCallBack exportCallBack;

    public static boolean initialize(Context context, String cachePath, String appKey, String appSecret, ISdkCallBack sdkCb, IExportCallBack exportCb) {
        sdkCallBack = sdkCb;
        exportCallBack = exportCb;
        return false;
    }

    public static SdkServiceVEMulti getSdkService() { return service; }
    public static void selectMediaNew(Context context, int requestCode) { }
    public static void onContinueExportTemplate(Context context) { }
}
