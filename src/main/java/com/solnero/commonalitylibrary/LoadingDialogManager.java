/*
 * Keeps at most one static ProgressDialog. showLoading first dismisses any earlier dialog, then
 * shows a new non-cancelable one for the given activity, and dismissLoading hides it and forgets
 * it.
 */
package com.solnero.commonalitylibrary;

import android.app.Activity;
import android.app.ProgressDialog;

/* One shared, non-cancelable loading spinner. */
public final class LoadingDialogManager {
    private static ProgressDialog dialog;
    private LoadingDialogManager() {}
    public static void showLoading(Activity activity) {
        dismissLoading();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }
    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
