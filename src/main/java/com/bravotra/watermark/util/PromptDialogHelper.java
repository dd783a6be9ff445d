/*
 * Builds and at once shows an AlertDialog whose left text labels the negative button and right
 * text the positive one, each forwarding its click to the listener, which must not be null.
 */
package com.bravotra.watermark.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Two-button question dialog; the left button is the negative one. */
public class PromptDialogHelper {
    public interface DialogListener {
        void onLeftClick();

        void onRightClick();
    }

    public static void showPromptDialog(Context context, String title, String left, String right, DialogListener listener) {
        new AlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(left, (d, w) -> listener.onLeftClick())
                .setPositiveButton(right, (d, w) -> listener.onRightClick())
                .show();
    }
}
