/*
 * Keeps one shared loading dialog in a static field. showDialog creates or reuses it, and
 * dismissDialog cancels it and clears the field. showMessage and showMessageRes are shortcuts that
 * make the dialog cancelable and clear the shared field when the user cancels.
 */
package com.bravotra.watermark.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.StringRes;

import com.bravotra.watermark.R;

public class DialogHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LoadingDialog2 currentDialog;

    public static synchronized void dismissDialog() {
        if (currentDialog != null) {
            // cancel can throw when the window is already gone. The error is swallowed so the
            // field is still cleared.
            try {
                currentDialog.cancel();
            } catch (Exception ignored) {
            }
            currentDialog = null;
        }
    }

    public static LoadingDialog2 showMessageRes(Context context, @StringRes int message) {
        return showMessage(context, context.getString(message));
    }

    public static LoadingDialog2 showMessage(Context context, String message) {
        return showDialog(context, message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the field on cancel lets the next call build a new dialog instead of
                // reusing the cancelled one.
                dismissDialog();
            }
        });
    }

    public static LoadingDialog2 showDialog(Context context, String message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // An existing dialog is reused as it is unless its screen has gone. The message, cancelable
        // flag and listener from a later call are ignored until dismissDialog clears it.
        Activity owner = currentDialog != null ? currentDialog.getOwnerActivity() : null;
        if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
            // Drops a dialog whose activity is finishing or destroyed so a fresh one is built. The
            // old dialog is not cancelled here.
            currentDialog = null;
        }
        if (currentDialog == null) {
            currentDialog = new LoadingDialog2(context, R.style.dialogNoDim);
            // An owner is set only for Activity contexts. With any other context, getOwnerActivity
            // returns null and the staleness check above never fires.
            if (context instanceof Activity) {
                currentDialog.setOwnerActivity((Activity) context);
            }
            currentDialog.setMessage(message);
            currentDialog.setIndeterminate(true);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(cancelable);
            currentDialog.setOnCancelListener(cancelListener);
            currentDialog.setHideClose(true);
        }
        try {
            if (currentDialog != null) {
                currentDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentDialog;
    }
}
