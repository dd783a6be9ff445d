/*
 * Shows a progress dialog whose cancel button is visible only while a listener is set. The button
 * and a framework cancel both call the same listener. Builder creates the dialog with its cancel
 * settings and no listener, and callers then set the message and listener. showDialog and close do
 * nothing when the dialog is already shown or hidden.
 */
package com.lannovo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lannovo.R;

/** Loading dialog: a spinner with a message, and a cancel button when a listener is set. */
public class LoadingDialog extends Dialog {

    public interface OnLoadingListener {
        void onCancel();
    }

    private final TextView mMessage;
    private final TextView mCancel;
    private OnLoadingListener mListener;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.lannovo_dialog_loading);
        mMessage = findViewById(R.id.tvLoadingMessage);
        mCancel = findViewById(R.id.btnLoadingCancel);
        // The click only notifies the listener and does not dismiss; closing is left to the
        // listener or caller.
        mCancel.setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
        // Runs on back press, or on an outside touch when that is enabled. Closing through close()
        // calls dismiss, which does not trigger it.
        setOnCancelListener(d -> {
            if (mListener != null) mListener.onCancel();
        });
    }

    public void setListener(OnLoadingListener listener) {
        mListener = listener;
        // Passing null hides the button, so a dialog from Builder.create has no cancel button
        // until a listener is set.
        mCancel.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
        // A null or empty message hides the text view instead of leaving a blank line.
        mMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void showDialog() {
        if (!isShowing()) show();
    }

    public void close() {
        if (isShowing()) dismiss();
    }

    public static class Builder {
        private final Context mContext;
        private boolean mCancelable = true;
        /**
         * By default the back key cancels the dialog and an outside touch does not.
         */
        private boolean mCanceledOnTouchOutside = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setListener(null);
            return dialog;
        }
    }
}
