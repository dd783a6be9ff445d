/*
 * Host hooks that take over the export and template export clicks.
 */
package com.pelvovik.callback;

import android.content.Context;

public interface IExportCallBack {
    void onExport(Context context);

    void onExportTemplate(Context context);
}
