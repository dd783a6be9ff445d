/*
 * Shows a two-button AlertDialog, where left is the negative button and right the positive one;
 * with a null listener, both buttons only close it.
 */
package com.elvivik.allcommon.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

object DialogUtils {
    interface OnDialogClickListener {
        fun onLeft()
        fun onRight()
    }

    /** Asks [message]; the left button answers onLeft(), the right one onRight(). */
    fun showConfirmDialog(activity: Activity, message: String, left: String, right: String, listener: OnDialogClickListener?) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setNegativeButton(left) { _, _ -> listener?.onLeft() }
            .setPositiveButton(right) { _, _ -> listener?.onRight() }
            .show()
    }
}
