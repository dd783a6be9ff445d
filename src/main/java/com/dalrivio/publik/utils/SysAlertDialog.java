/*
 * Builds and shows platform dialogs: confirms, item menus, loading, self-closing messages and a
 * horizontal progress dialog. One loading dialog is kept in a static field. showLoadingDialog and
 * cancelLoadingDialog share that field, so a new loading dialog replaces the old one.
 */
package com.dalrivio.publik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.dalrivio.publik.ui.HorizontalProgressDialog;

public class SysAlertDialog {
    private static Dialog sLoading;

    public static Dialog showAlertDialog(Context context, String title, String message, String negative, DialogInterface.OnClickListener negativeListener,
                                         String positive, DialogInterface.OnClickListener positiveListener) {
        // Cancelable and with no cancel listener, so back closes it without calling either button
        // listener.
        Dialog d = createAlertDialog(context, title, message, negative, negativeListener, positive, positiveListener, true, null);
        d.show();
        return d;
    }

    public static Dialog showLoadingDialog(Context context, int messageId, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Dismisses any earlier loading dialog first, so the field never loses track of one still
        // on screen.
        cancelLoadingDialog();
        // show() both creates and displays it, and cancelListener runs only when cancelable lets
        // back cancel it.
        sLoading = new AlertDialog.Builder(context).setMessage(messageId).setView(new ProgressBar(context)).setCancelable(cancelable)
                .setOnCancelListener(cancelListener).show();
        return sLoading;
    }

    /**
     * Not cancelable and with no listener, so it stays until cancelLoadingDialog.
     */
    public static Dialog showLoadingDialog(Context context, int messageId) { return showLoadingDialog(context, messageId, false, null); }

    /** one-button dialog (hint and negative are not shown); gravity of the message */
    public static Dialog createSingleAlertDialog(Context context, String title, String message, String hint, String negative,
                                                 DialogInterface.OnClickListener negativeListener, String positive, DialogInterface.OnClickListener positiveListener,
                                                 boolean cancelable, DialogInterface.OnCancelListener cancelListener, int gravity) {
        // Created but not shown; the caller must call show().
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive, positiveListener)
                .setCancelable(cancelable).setOnCancelListener(cancelListener).create();
    }

    public static void cancelLoadingDialog() {
        // The field is cleared after dismissing, and a later call with nothing shown does nothing.
        if (sLoading != null) sLoading.dismiss();
        sLoading = null;
    }

    /** message dialog (title when titleId != 0) that closes itself after durationMs (0: 2 s) */
    public static Dialog showAutoHideDialog(Context context, int titleId, int messageId, int durationMs) {
        AlertDialog.Builder b = new AlertDialog.Builder(context).setMessage(messageId);
        // A titleId of 0 means no title, since 0 is never a valid resource id.
        if (titleId != 0) b.setTitle(titleId);
        Dialog d = b.show();
        // The dismiss is posted on the main looper. For example, a durationMs of 0 or -5 closes
        // after 2000 ms, and 1500 closes after 1.5 s.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(d::dismiss, durationMs > 0 ? durationMs : 2000);
        return d;
    }

    public static HorizontalProgressDialog showHoriProgressDialog(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside,
                                                                  DialogInterface.OnCancelListener cancelListener) {
        HorizontalProgressDialog d = new HorizontalProgressDialog(context, message);
        d.setCancelable(cancelable);
        // Touching outside cancels it only when cancelOnTouchOutside is true, and cancelListener
        // runs for both back and outside cancels.
        d.setCanceledOnTouchOutside(cancelOnTouchOutside);
        d.setOnCancelListener(cancelListener);
        d.show();
        return d;
    }

    public static Dialog createAlertDialog(Context context, String title, String message, String negative, DialogInterface.OnClickListener negativeListener,
                                           String positive, DialogInterface.OnClickListener positiveListener, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Each button runs its listener and then closes the dialog; a null listener just closes
        // it.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener).setCancelable(cancelable).setOnCancelListener(cancelListener).create();
    }

    public static Dialog showListviewAlertMenu(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        // Picking an item passes its index to listener and closes the menu.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }
}
