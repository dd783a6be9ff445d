/*
 * Shows a two-button confirm dialog, plus a separate progress dialog that attach opens, setMessage
 * updates and dismiss closes.
 */
package com.solnero.androidwatermark.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/* Confirm dialog and a progress dialog with a changing message. */
public class DialogHelper {
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    private ProgressDialog progress;

    public void showConfirmDialog(Context context, String title, String ok, String cancel, ConfirmListener listener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setPositiveButton(ok, (d, w) -> listener.onConfirm())
                .setNegativeButton(cancel, (d, w) -> listener.onCancel()).show();
    }

    public void attach(Activity activity) {
        // A second attach replaces the reference and leaves the earlier dialog on screen.
        progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        progress.show();
    }

    public void setMessage(String message) {
        // Ignored before attach and after dismiss.
        if (progress != null) progress.setMessage(message);
    }

    public void dismiss() {
        if (progress != null) progress.dismiss();
        // Cleared so that later setMessage and dismiss calls do nothing.
        progress = null;
    }
}
