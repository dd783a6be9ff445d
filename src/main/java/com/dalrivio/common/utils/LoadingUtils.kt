package com.dalrivio.common.utils

import android.content.Context
import com.lannovo.ui.dialog.LoadingDialog

object LoadingUtils {
    /** Builds and shows a loading dialog with [msg]; the listener hears a cancel. */
    fun showLoading(
        context: Context, msg: String, cancelable: Boolean, canceledOnTouchOutside: Boolean,
        listener: LoadingDialog.OnLoadingListener?
    ): LoadingDialog {
        val dialog = LoadingDialog.Builder(context).setCancelable(cancelable)
            .setCanceledOnTouchOutside(canceledOnTouchOutside).create()
        dialog.setListener(listener)
        dialog.setMessage(msg)
        dialog.showDialog()
        return dialog
    }
}
