package com.pelvovik.utils;

import android.app.Activity;
import android.app.AlertDialog;

/** Two-button confirm dialogs of the editor screens. */
public class DialogVEMultiUtils {
    public interface OnDialogItemClickVEMulti {
        void onLeft();

        void onRight();
    }

    /** "Leave without saving?": left = sure, right = cancel. */
    public static void showEditSave(Activity activity, String title, String sure, String cancel, OnDialogItemClickVEMulti listener) {
        new AlertDialog.Builder(activity).setMessage(title)
                .setPositiveButton(sure, (d, w) -> listener.onLeft())
                .setNegativeButton(cancel, (d, w) -> listener.onRight()).show();
    }
}
