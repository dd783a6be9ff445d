package com.dalrivio.lite.beauty.fragment;

import android.view.View;

/** Skin panel (smooth / whiten / ruddy, 0..1); the host says which value it edits. */
public class AdjustFragment extends BeautyPanelFragment {
    public interface OnAdjustListener {
        String getTitle();

        float getDefault();

        void onChange(float value);
    }

    private OnAdjustListener mListener;

    public static AdjustFragment newInstance() { return new AdjustFragment(); }

    public void setAdjustListener(OnAdjustListener listener) { mListener = listener; }

    @Override
    public void recover() {
        mTvSwitch.setVisibility(View.GONE);
        mTvTitle.setText(mListener.getTitle());
        mBar.setProgress(Math.round(mListener.getDefault() * 100));
    }

    @Override
    protected void onValue(int progress) { mListener.onChange(progress / 100f); }
}
