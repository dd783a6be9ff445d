package com.bravotra.watermark.fragment;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Fragment with its layout; isRunning is true from onCreate until onDestroy (read by background work). */
public abstract class BaseFragment extends Fragment {
    protected volatile boolean isRunning;

    public BaseFragment(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }
}
