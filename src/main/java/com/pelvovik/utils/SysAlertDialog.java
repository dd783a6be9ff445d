/*
 * Builds the app's dialogs and toasts. The builder methods return dialogs that have not been shown
 * yet, except showListviewAlertMenu. The loading dialogs share one static slot, so at most one of
 * them is tracked at a time.
 */
package com.pelvovik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.text.TextUtils;
import android.widget.Toast;

public class SysAlertDialog {
    /** A waiting dialog showing the given icon. */
    public static Dialog createAlertDialog(Context context, int iconRes) {
        Dialog dialog = new Dialog(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        dialog.setContentView(icon);
        return dialog;
    }

    /** Asks whether the new dubbing replaces the caption's old one or is added beside it. */
    public static Dialog createAlertDialog(Context context, DialogInterface.OnClickListener replace, DialogInterface.OnClickListener add) {
        // The positive button means replace and the negative button means add. The dialog is
        // created but not shown.
        return new AlertDialog.Builder(context).setMessage(com.pelvovik.R.string.speech_replace_or_add)
                .setPositiveButton(com.pelvovik.R.string.speech_replace, replace)
                .setNegativeButton(com.pelvovik.R.string.speech_add, add).create();
    }

    public static void showAutoHideDialog(Context context, int titleId, int messageId, int duration) {
        // A titleId of 0 means no title, so the toast shows just the message.
        showAutoHideDialog(context, titleId == 0 ? "" : context.getString(titleId), context.getString(messageId), duration);
    }

    public static void showAutoHideDialog(Context context, String title, String message, int duration) {
        // A null context shows nothing. An empty title leaves the message alone; otherwise the
        // text is "title\nmessage". duration goes straight to Toast, so it should be
        // Toast.LENGTH_SHORT or LENGTH_LONG.
        if (context != null)
            Toast.makeText(context, TextUtils.isEmpty(title) ? message : title + "\n" + message, duration).show();
    }

    /** Title, message, a negative and a positive button (each with its text colour). */
    public static Dialog createAlertDialog(Context context, String title, String message, String negative, int negativeColor,
                                           DialogInterface.OnClickListener onNegative, String positive, int positiveColor,
                                           DialogInterface.OnClickListener onPositive, boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        AlertDialog d = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(negative, onNegative)
                .setPositiveButton(positive, onPositive).setCancelable(cancelable).setOnCancelListener(onCancel).create();
        // The buttons only exist once the dialog is shown, so their colours are set in the show
        // listener and not right after create.
        d.setOnShowListener(x -> {
            // negativeColor and positiveColor are colour resource ids, resolved through the
            // context.
            d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getColor(negativeColor));
            d.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getColor(positiveColor));
        });
        return d;
    }

    public static Dialog showListviewAlertMenu(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        // Shows the list immediately and returns the dialog that is already showing.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }

    private static Dialog sLoading;

    public static void showLoadingDialog(Context context, String message) {
        // Dismisses any earlier loading dialog first, so none is left open without a reference.
        cancelLoadingDialog();
        // Not cancelable, so it stays open until cancelLoadingDialog runs.
        sLoading = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).show();
    }

    public static void showLoadingDialog(Context context, String message, boolean cancelable, android.content.DialogInterface.OnCancelListener listener) {
        cancelLoadingDialog();
        sLoading = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable).setOnCancelListener(listener).show();
    }

    public static void cancelLoadingDialog() {
        // Does nothing when no loading dialog is tracked. Clearing the field means a second call
        // does not dismiss the same dialog again.
        if (sLoading != null) sLoading.dismiss();
        sLoading = null;
    }
}
