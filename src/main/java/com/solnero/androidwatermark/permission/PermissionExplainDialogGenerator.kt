/*
 * Builds explain dialogs for permission requests. createDialogForPermissions turns the requested
 * permission strings into one line per known permission and gives the dialog the caller's OK
 * action. The dialog keeps its text and listener in plain fields, so they last only as long as
 * that fragment instance. createStorageDialog makes the same call for storage alone, with nothing
 * appended.
 */
package com.solnero.androidwatermark.permission

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.solnero.androidwatermark.R

/* Explain dialogs shown before the app asks for a permission; OK runs the caller's action. */
object PermissionExplainDialogGenerator {
    fun interface OnClickListener {
        fun onClick(view: View)
    }

    /**
     * Maps a manifest permission to its name string, its explain string and a small icon; only
     * these four permissions produce a line.
     */
    enum class Permission(val permissionType: String, val permissionName: Int, val permissionExplain: Int, val smallIcon: Int) {
        STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_name_storage, R.string.permission_explain_storage, R.drawable.ic_permission_storage),
        CAMERA(Manifest.permission.CAMERA, R.string.permission_name_camera, R.string.permission_explain_camera, R.drawable.ic_permission_camera),
        MICROPHONE(Manifest.permission.RECORD_AUDIO, R.string.permission_name_microphone, R.string.permission_explain_microphone, R.drawable.ic_permission_microphone),
        OVERLAY(Manifest.permission.SYSTEM_ALERT_WINDOW, R.string.permission_overlay, R.string.permission_explain_overlay, R.drawable.ic_permission_overlay)
    }

    class ExplainDialog : DialogFragment() {
        var text: String = ""
        var listener: OnClickListener? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Restored after a rotation or a process restart, it has lost its message and the caller's action, so it closes.
            if (listener == null) dismissAllowingStateLoss()
        }
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
            .setMessage(text)
            .setPositiveButton(android.R.string.ok) { d, _ -> listener?.onClick((d as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)) }
            .create()
    }

    @JvmStatic
    fun createDialogForPermissions(context: Context, permissions: Array<String>, function: String, listener: OnClickListener): ExplainDialog =
        ExplainDialog().apply {
            // Lines follow enum order, not the array's order: CAMERA plus WRITE_EXTERNAL_STORAGE
            // gives the storage line first, then the camera line. Permissions missing from the
            // enum add nothing, and with no match the text is just function.
            text = Permission.values().filter { it.permissionType in permissions }
                .joinToString("\n") { context.getString(it.permissionName) + ": " + context.getString(it.permissionExplain) } + function
            this.listener = listener
        }

    @JvmStatic
    fun createStorageDialog(context: Context, listener: OnClickListener): ExplainDialog =
        createDialogForPermissions(context, arrayOf(Permission.STORAGE.permissionType), "", listener)
}
