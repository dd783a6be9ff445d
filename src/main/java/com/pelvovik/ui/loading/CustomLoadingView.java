package com.pelvovik.ui.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Loading cover: a spinner, tap to reload, optional cancel button. */
public class CustomLoadingView extends FrameLayout {
    public interface OnCustomLoadingListener {
        boolean reloadLoading();

        void onCancel();
    }

    private final Button mCancel;
    private OnCustomLoadingListener mListener;

    public CustomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(-2, -2, Gravity.CENTER));
        mCancel = new Button(context);
        mCancel.setText(android.R.string.cancel);
        mCancel.setOnClickListener(v -> { if (mListener != null) mListener.onCancel(); });
        addView(mCancel, new LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setOnClickListener(v -> { if (mListener != null) mListener.reloadLoading(); });
    }

    public void setHideCancel(boolean hide) {
        mCancel.setVisibility(hide ? GONE : VISIBLE);
    }

    public void setBackground(int color) {
        setBackgroundColor(color);
    }

    public void setListener(OnCustomLoadingListener listener) {
        mListener = listener;
    }
}
