/*
 * Shows a plain Dialog with a spinner beside a text line. The Builder records the cancel settings
 * and applies them to a new dialog in create, and setProgress later replaces the text.
 */
package com.pelvovik.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal spinner with a progress message. */
public class LoadingDialog extends Dialog {
    private final TextView mText;

    LoadingDialog(Context context) {
        super(context);
        // A LinearLayout is horizontal by default, so the message sits to the right of the
        // spinner.
        LinearLayout l = new LinearLayout(context);
        l.addView(new ProgressBar(context));
        l.addView(mText = new TextView(context));
        setContentView(l);
    }

    public void setProgress(String msg) {
        mText.setText(msg);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * By default back press cancels the dialog and a touch outside does not.
         */
        private boolean mCancelable = true, mOutside;

        public Builder(Context context) { mContext = context; }

        public Builder setCancelable(boolean b) { mCancelable = b; return this; }

        public Builder setCanceledOnTouchOutside(boolean b) { mOutside = b; return this; }

        public LoadingDialog create() {
            LoadingDialog d = new LoadingDialog(mContext);
            d.setCancelable(mCancelable);
            d.setCanceledOnTouchOutside(mOutside);
            return d;
        }
    }
}
