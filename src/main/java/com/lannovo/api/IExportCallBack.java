package com.lannovo.api;

import android.content.Context;

/** Told when the template/edit UI wants to export (the host answers, e.g. after its VIP check). */
public interface IExportCallBack {
    void onExport(Context context, int exportType);
}
