/*
 * Static helpers that build and show system alert, list and progress dialogs and short toasts. One
 * loading dialog is kept in a static field, so showLoading and dismissLoading pair up across all
 * screens.
 */
package com.bravotra.vecameradewatermark.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/** Alert, list and loading dialogs and toasts of the recorder screens. */
public class DialogHelper {
    /**
     * The dialog keeps its Activity referenced until dismissLoading clears this field.
     */
    private static Dialog loading;

    public static Dialog showAlertDialog(Context context, String title, String message, String negative,
                                         DialogInterface.OnClickListener onNegative, String positive,
                                         DialogInterface.OnClickListener onPositive) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, onNegative).setPositiveButton(positive, onPositive).show();
    }

    public static void showLoading(Activity activity, String message) {
        // Closes any earlier loading dialog first, so at most one is tracked at a time.
        dismissLoading();
        // Indeterminate and not cancelable, so it stays on screen until dismissLoading runs.
        loading = ProgressDialog.show(activity, null, message, true, false);
    }

    public static void dismissLoading() {
        // With no dialog showing, this only resets the field.
        if (loading != null) loading.dismiss();
        loading = null;
    }

    public static void showToast(Context context, int iconRes, int textRes, int gravity) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void showTextToast(Context context, String title, String message, int gravity) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Dialog showListDialog(Context context, String title, String[] items,
                                        DialogInterface.OnClickListener onItem, DialogInterface.OnCancelListener onCancel) {
        // onCancel runs on a back press or an outside tap, not when an item is chosen.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, onItem).setOnCancelListener(onCancel).show();
    }
}
