package com.dalrivio.api.callback;

import android.content.Context;

/** Asked before an export: the app decides (e.g. VIP) and calls BaseSdkEntry.onContinueExport to go on. */
public interface IExportCallBack {
    void onExport(Context context, int code);
}
