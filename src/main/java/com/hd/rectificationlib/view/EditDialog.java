package com.hd.rectificationlib.view;

import android.app.Dialog;
import android.content.Context;

/* Plain dialog for the profile editors; the caller sets its content. */
public class EditDialog extends Dialog {
    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
