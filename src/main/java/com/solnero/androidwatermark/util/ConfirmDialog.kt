package com.solnero.androidwatermark.util

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import com.solnero.androidwatermark.R

/* The app's confirm dialogs: a title with a left and a right button, the tutorial note and the re-pick prompt. */
class ConfirmDialog {
    interface ConfirmListener {
        fun onLeft() {}
        fun onRight() {}
    }

    interface OnDialogClickListener : ConfirmListener

    interface PathPickListener {
        fun onPathPicked(pathName: String)
    }

    private var dialog: AlertDialog? = null

    fun show(context: Context, title: String, left: String, right: String, listener: ConfirmListener) {
        dialog = AlertDialog.Builder(context).setMessage(title)
            .setNegativeButton(left) { _, _ -> listener.onLeft() }
            .setPositiveButton(right) { _, _ -> listener.onRight() }
            .show()
    }

    fun showConfirmDialog(context: Context, title: String, left: String, right: String, listener: ConfirmListener) = show(context, title, left, right, listener)

    fun showDialog(context: Context, title: String, left: String, right: String, listener: ConfirmListener) = show(context, title, left, right, listener)

    fun showTutorial(context: Context) {
        dialog = AlertDialog.Builder(context).setMessage(R.string.tutorial_text).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showPathPicker(context: Context, listener: PathPickListener) {
        val input = EditText(context)
        dialog = AlertDialog.Builder(context).setMessage(R.string.reselect_picture).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onPathPicked(input.text.toString()) }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
