package com.dalrivio.publik.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class SysAlertDialog {
    public static Dialog createAlertDialog(Context context, String title, String message, String negative, DialogInterface.OnClickListener negativeListener,
                                           String positive, DialogInterface.OnClickListener positiveListener, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton(negative, negativeListener)
                .setPositiveButton(positive, positiveListener).setCancelable(cancelable).setOnCancelListener(cancelListener).create();
    }

    public static Dialog showListviewAlertMenu(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
    }
}
