package com.pelvovik.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.AlvaZa;
import com.pelvovik.R;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.callback.IExportCallBack;
import com.pelvovik.callback.ISdkCallBack;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.SpVEMulti;

import java.util.ArrayList;

public class SdkEntryVEMulti {
    private static final SdkServiceVEMulti SERVICE = new SdkServiceVEMulti();
    static ISdkCallBack sdkCallBack;
    static IExportCallBack exportCallBack;

    public static void initialize(Context context, String cacheDir, String appKey, String appSecret,
                                  ISdkCallBack callBack, IExportCallBack exportCall) {
        AlvaZa.initialize(context, cacheDir, appKey, appSecret, null, false);
        SpVEMulti.init(context, "vemulti");
        PathUtils.initialize(cacheDir);
        sdkCallBack = callBack;
        exportCallBack = exportCall;
    }

    public static SdkServiceVEMulti getSdkService() { return SERVICE; }

    /** The SDK's media picker; the picked paths come back to the caller as "album_result" with requestCode. */
    public static boolean selectMediaNew(Context context, int requestCode) {
        if (!checkAppKey(context)) return false;
        SelectMediaActivity.selectMedia(context, 0, requestCode);
        return true;
    }

    /** Opens the multi-track editor on the given media; that editor screen is not in this code base, so after the licence check it is refused. */
    public static boolean editMedia(Activity activity, ArrayList<String> paths, boolean books, int requestCode) {
        checkAppKey(activity);
        return false;
    }

    public static void onContinueExport(Context context, boolean watermark) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export").putExtra("msg_export_watermark", watermark));
    }

    public static void onContinueExportTemplate(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("msg_export_template"));
    }

    static boolean checkAppKey(Context context) {
        if (AlvaZa.checkAppKey(context)) return true;
        Toast.makeText(context, R.string.pel_sdk_unlicensed, Toast.LENGTH_SHORT).show();
        return false;
    }
}
