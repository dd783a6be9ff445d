/*
 * A non-cancelable dialog that holds only a progress spinner; showOrHide(true) shows it and
 * showOrHide(false) dismisses it.
 */
package com.solnero.androidwatermark.base

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/* Spinner shown while a view model works. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
    }

    fun showOrHide(show: Boolean) = if (show) show() else dismiss()
}
