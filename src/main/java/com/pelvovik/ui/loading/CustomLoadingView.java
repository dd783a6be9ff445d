/*
 * Stacks a centred spinner, a centred message that starts hidden, and a cancel button at the
 * bottom. loadError swaps the spinner for the message and sets whether taps may retry. A tap on
 * the view then asks the listener to reload and, if it returns true, shows the spinner again.
 * Cancel presses go straight to onCancel.
 */
package com.pelvovik.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Loading cover: a spinner or an error (tap to reload), optional cancel button. */
public class CustomLoadingView extends FrameLayout {
    public interface OnCustomLoadingListener {
        boolean reloadLoading();

        void onCancel();
    }

    private final Button mCancel;
    private final ProgressBar mProgress;
    private final TextView mMessage;
    /**
     * Starts true, so a tap while the spinner is showing also calls reloadLoading.
     */
    private boolean mReload = true;
    private OnCustomLoadingListener mListener;

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(mProgress = new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mMessage = new TextView(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessage.setVisibility(GONE);
        mCancel = new Button(context);
        mCancel.setText(android.R.string.cancel);
        mCancel.setOnClickListener(v -> { if (mListener != null) mListener.onCancel(); });
        addView(mCancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOnClickListener(v -> {
            // The spinner returns only when reloadLoading returns true; false keeps the error on
            // screen.
            if (mReload && mListener != null && mListener.reloadLoading()) {
                mMessage.setVisibility(GONE);
                mProgress.setVisibility(VISIBLE);
            }
        });
    }

    public void setHideCancel(boolean hide) {
        mCancel.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void loadError(String msg) {
        loadError(msg, true);
    }

    /** Shows the error in place of the spinner; with reload a tap asks the listener to load again. */
    public void loadError(String msg, boolean reload) {
        // mReload keeps this value until the next loadError call, including across retries.
        mReload = reload;
        mProgress.setVisibility(GONE);
        mMessage.setText(msg);
        mMessage.setVisibility(VISIBLE);
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }
}
