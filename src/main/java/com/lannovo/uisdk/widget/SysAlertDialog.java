/*
 * Builds a two-button alert in one static call by passing every argument straight to
 * AlertDialog.Builder.
 */
package com.lannovo.uisdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** Two-button alert dialogs. */
public class SysAlertDialog {
    public static Dialog createAlertDialog(Context context, String title, String message, String negativeText,
                                           DialogInterface.OnClickListener negative, String positiveText,
                                           DialogInterface.OnClickListener positive, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        // create() only builds the dialog, and the caller must call show().
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(negativeText, negative)
                .setPositiveButton(positiveText, positive).setCancelable(cancelable).setOnCancelListener(cancelListener).create();
    }
}
