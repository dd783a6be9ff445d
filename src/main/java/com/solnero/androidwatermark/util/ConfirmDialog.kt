/*
 * Shows the app's AlertDialog variants and keeps only the most recently shown one in dialog, which
 * setProgressText and dismiss act on. The alias methods forward either to show for two-button
 * dialogs or to showProgress for the progress dialog. Text-input dialogs report their result
 * through PathPickListener, and openFile hands a file to a viewer app.
 */
package com.solnero.androidwatermark.util

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import android.widget.EditText
import com.solnero.androidwatermark.R

/* The app's confirm dialogs: a title with a left and a right button, the tutorial note and the re-pick prompt. */
class ConfirmDialog {
    /**
     * Both callbacks default to doing nothing, so a listener overrides only the button it needs.
     */
    interface ConfirmListener {
        fun onLeft() {}
        fun onRight() {}
    }

    /**
     * Adds no members, so it accepts exactly what ConfirmListener does.
     */
    interface OnDialogClickListener : ConfirmListener

    interface PathPickListener {
        fun onPathPicked(pathName: String)
    }

    /**
     * Each show replaces this reference without closing the earlier dialog, so dismiss closes only
     * the latest.
     */
    private var dialog: AlertDialog? = null

    fun show(context: Context, title: String, left: String, right: String, listener: ConfirmListener) {
        // left becomes the negative button and right the positive one; either click calls the
        // listener and then closes the dialog.
        dialog = AlertDialog.Builder(context).setMessage(title)
            .setNegativeButton(left) { _, _ -> listener.onLeft() }
            .setPositiveButton(right) { _, _ -> listener.onRight() }
            .show()
    }

    fun showConfirmDialog(context: Context, title: String, left: String, right: String, listener: ConfirmListener) = show(context, title, left, right, listener)

    fun showDialog(context: Context, title: String, left: String, right: String, listener: ConfirmListener) = show(context, title, left, right, listener)

    fun showConfirm(context: Context, title: String, left: String, right: String, listener: ConfirmListener) = show(context, title, left, right, listener)

    fun showProgress(context: Context) {
        // Back presses do not close it, so it stays until dismiss; it starts at "0%" and
        // setProgressText replaces that text.
        dialog = AlertDialog.Builder(context).setMessage("0%").setCancelable(false).show()
    }

    fun showProgressDialog(context: Context) = showProgress(context)
    fun showLoadingDialog(context: Context) = showProgress(context)
    fun showLoading(context: Context) = showProgress(context)
    /**
     * Does nothing until a dialog has been shown.
     */
    fun setProgressText(text: String) = dialog?.setMessage(text)

    fun showTutorial(context: Context) {
        dialog = AlertDialog.Builder(context).setMessage(R.string.tutorial_text).setPositiveButton(android.R.string.ok, null).show()
    }

    fun showPathPicker(context: Context, listener: PathPickListener) {
        val input = EditText(context)
        // The typed text is passed on unchecked and may be empty.
        dialog = AlertDialog.Builder(context).setMessage(R.string.reselect_picture).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener.onPathPicked(input.text.toString()) }
            .show()
    }

    fun showRenameDialog(context: Context, name: String, listener: PathPickListener, names: List<String>) {
        val input = EditText(context)
        // Prefills the name without its last extension, so "trip.jpg" becomes "trip"; a name with
        // no dot stays whole.
        input.setText(name.substringBeforeLast('.'))
        dialog = AlertDialog.Builder(context).setTitle(R.string.rename).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val newName = input.text.toString().trim()
                // Rejects an empty name or one matching any existing entry with extensions
                // ignored, such as "trip" against "trip.png". The dialog still closes and the
                // listener is not called.
                if (newName.isEmpty() || names.any { it.substringBeforeLast('.') == newName }) Toast.makeText(context, R.string.rename_taken, Toast.LENGTH_SHORT).show()
                else listener.onPathPicked(newName)
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    fun showPathDialog(context: Context, path: String) {
        dialog = AlertDialog.Builder(context).setMessage(path).setPositiveButton(android.R.string.ok, null).show()
    }

    fun openFile(context: Context, path: String) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileProvider", or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileProvider", File(path))
        // Only a lowercase ".mp4" ending opens as video; any other path is sent as an image, with
        // read access granted to the viewer.
        context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, if (path.endsWith(".mp4")) "video/*" else "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    fun show(context: Context) = showProgress(context)

    fun setMessage(text: String) = setProgressText(text)

    fun dismiss() {
        dialog?.dismiss()
    }
}
