package com.solnero.androidwatermark.lannovo

import android.content.Context
import com.lannovo.api.SdkEntry

/* The app's answer when the picture editor asks to export: go on with it. */
class ExportCallback : SdkEntry.IExportCallBack {
    override fun onExport(context: Context, code: Int) = SdkEntry.onContinueExport(context)
}
