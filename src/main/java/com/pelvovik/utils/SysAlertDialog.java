package com.pelvovik.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class SysAlertDialog {
    public static void showAutoHideDialog(Context context, int titleId, int messageId, int duration) {
        showAutoHideDialog(context, titleId == 0 ? "" : context.getString(titleId), context.getString(messageId), duration);
    }

    public static void showAutoHideDialog(Context context, String title, String message, int duration) {
        if (context != null)
            Toast.makeText(context, TextUtils.isEmpty(title) ? message : title + "\n" + message, duration).show();
    }
}
