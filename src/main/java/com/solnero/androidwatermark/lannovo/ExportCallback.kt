package com.solnero.androidwatermark.lannovo

import android.content.Context
import com.lannovo.api.IExportCallBack

/* The app's answer when the template editor asks to export: nothing to hold it back, so it goes on. */
class ExportCallback : IExportCallBack {
    override fun onExport(context: Context, exportType: Int) {}
}
