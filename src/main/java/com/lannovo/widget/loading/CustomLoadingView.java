/*
 * A frame that inflates a spinner, message, reload and cancel layout and switches between a
 * loading state and an error state. It starts in the loading state; loadError shows the message
 * and reload button. Reload asks the listener to retry and only returns to the spinner when that
 * call reports a new load.
 */
package com.lannovo.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannovo.R;

/** Full-panel loading state: a spinner, or an error message with reload (and cancel unless hidden). */
public class CustomLoadingView extends FrameLayout {

    public interface OnCustomLoadingListener {
        /** Returns true when a new load started, so the spinner shows again. */
        boolean reloadLoading();

        void onCancel();
    }

    private final View mProgress;
    private final TextView mMessage;
    private final View mReload;
    private final View mCancel;
    /**
     * Kept so that returning to the spinner after a reload still honours the hidden cancel button.
     */
    private boolean mHideCancel;
    private OnCustomLoadingListener mListener;

    public CustomLoadingView(Context context) {
        this(context, null);
    }

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lannovo_view_custom_loading, this, true);
        mProgress = findViewById(R.id.pbCustomLoading);
        mMessage = findViewById(R.id.tvCustomLoadingMessage);
        mReload = findViewById(R.id.btnCustomLoadingReload);
        mCancel = findViewById(R.id.btnCustomLoadingCancel);
        // When reloadLoading returns false, or no listener is set, the error stays on screen.
        mReload.setOnClickListener(v -> {
            if (mListener != null && mListener.reloadLoading()) showLoading();
        });
        mCancel.setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
        showLoading();
    }

    private void showLoading() {
        mProgress.setVisibility(VISIBLE);
        mMessage.setVisibility(GONE);
        mReload.setVisibility(GONE);
        mCancel.setVisibility(mHideCancel ? GONE : VISIBLE);
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setHideCancel(boolean hide) {
        mHideCancel = hide;
        // Applies at once in either state, not only on the next showLoading.
        mCancel.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }

    public void loadError(String msg) {
        // Makes the whole view visible as well; the cancel button keeps whatever setHideCancel
        // chose.
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mMessage.setText(msg);
        mMessage.setVisibility(VISIBLE);
        mReload.setVisibility(VISIBLE);
    }
}
