package com.dalrivio.publik.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Progress dialog with a message, a horizontal bar and a cancel button. */
public class HorizontalProgressDialog extends Dialog {
    public interface onCancelClickListener {
        void onCancel();
    }

    private final ProgressBar mBar;
    private onCancelClickListener mListener;

    public HorizontalProgressDialog(Context context, String message) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView tv = new TextView(context);
        tv.setText(message);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> { if (mListener != null) mListener.onCancel(); });
        root.addView(tv);
        root.addView(mBar);
        root.addView(cancel);
        setContentView(root);
    }

    public void setProgress(int progress) { mBar.setProgress(progress); }

    public void setMax(int max) { mBar.setMax(max); }

    public void setOnCancelClickListener(onCancelClickListener listener) { mListener = listener; }
}
