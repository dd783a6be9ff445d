package com.pelvovik.callback;

import android.content.Context;

/* Module entry callback of the multi-track editor: it asks the host to go on with an export. */
public interface IExportCallBack {
    void onExport(Context context);
    void onExportTemplate(Context context);
}
