package com.pelvovik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base for list pages: inflates getLayoutId() into mRoot, then initView(mRoot). */
public abstract class BaseFragment extends Fragment {
    protected View mRoot;

    public abstract int getLayoutId();

    public abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayoutId(), container, false);
        initView(mRoot);
        return mRoot;
    }

    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    /** 0 when the press was used here; -1 lets the host go back. */
    public int onBackPressed() {
        return -1;
    }
}
