/*
 * Base fragment that inflates the layout named by getLayoutId, hands the root to initView before
 * returning it, and offers $ as a typed lookup in that root. Each lifecycle override calls super
 * first and then reports the event to the analytics tracking helper.
 */
package com.dalrivio.publik.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = BaseFragment.class.getName();

    /**
     * Root view inflated in onCreateView, kept for $ and for subclasses.
     */
    protected View mRoot;

    public abstract void initView(View mRoot);

    public abstract int getLayoutId();

    /**
     * Generic lookup cast to the caller's target type. mRoot is null until onCreateView runs, so
     * calling this earlier throws.
     */
    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(getLayoutId(), container, false);

        initView(mRoot);

        return mRoot;
    }

    /**
     * Default result of -1; subclasses override this to return other codes.
     */
    public int onBackPressed() {
        return -1;
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
