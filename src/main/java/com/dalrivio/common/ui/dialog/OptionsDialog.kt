/*
 * Builds a two-button dialog from common_dialog_options; each button dismisses it and then calls
 * its listener method, and the short create() fills in the module's sure and cancel labels.
 */
package com.dalrivio.common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.dalrivio.common.R
import com.dalrivio.common.listener.PopupDialogListener

/** A question with two answers; the chosen one is reported to the listener. */
class OptionsDialog private constructor(context: Context) : Dialog(context) {
    companion object {
        /**
         * JvmStatic lets Java callers write OptionsDialog.create(...) without Companion.
         */
        @JvmStatic
        fun create(
            context: Context, title: String?, message: String?, sureText: String?, cancelText: String?,
            cancelable: Boolean, canceledOnTouchOutside: Boolean, listener: PopupDialogListener?,
            onDismiss: DialogInterface.OnDismissListener?
        ): OptionsDialog = OptionsDialog(context).apply {
            // The layout must be set first; findViewById below finds the views only after that.
            setContentView(R.layout.common_dialog_options)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            // Runs on every dismissal, whether by a button, by back or by an outside touch.
            setOnDismissListener(onDismiss)
            findViewById<TextView>(R.id.tvOptionsTitle).text = title
            findViewById<TextView>(R.id.tvOptionsMessage).text = message
            findViewById<TextView>(R.id.btnOptionsSure).apply {
                text = sureText
                // A null listener still lets the button close the dialog.
                setOnClickListener { dismiss(); listener?.onDialogSure() }
            }
            findViewById<TextView>(R.id.btnOptionsCancel).apply {
                text = cancelText
                setOnClickListener { dismiss(); listener?.onDialogCancel() }
            }
        }

        /**
         * Short form with the common_sure and common_cancel labels and no dismiss listener.
         */
        @JvmStatic
        fun create(
            context: Context, title: String?, message: String?, cancelable: Boolean,
            canceledOnTouchOutside: Boolean, listener: PopupDialogListener?
        ): OptionsDialog = create(
            context, title, message, context.getString(R.string.common_sure),
            context.getString(R.string.common_cancel), cancelable, canceledOnTouchOutside, listener, null
        )
    }
}
