package com.dalrivio.api.callback;

import android.content.Context;

/* Module entry callback: the editor asks the host to go on with an export. */
public interface IExportCallBack {
    void onExport(Context context, int code);
}
