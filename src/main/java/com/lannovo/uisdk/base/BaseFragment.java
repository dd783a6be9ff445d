/*
 * Base fragment whose subclasses supply a layout id and set up their views in initView, while
 * lifecycle and visibility callbacks are forwarded to the SensorsData FragmentTrackHelper after
 * the superclass runs. onCreateView inflates the layout into mRoot, which $ then searches, so $
 * works only once onCreateView has run. Child fragments are replaced or removed through the child
 * fragment manager, with state loss allowed.
 */
package com.lannovo.uisdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

/**
 * 基类Fragment
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = BaseFragment.class.getName();
    protected View mRoot;

    /**
     * 查找控件
     *
     * @param resId 控件id
     * @param <T>   类型
     * @return 返回的控件
     */
    public <T extends View> T $(int resId) {
        // mRoot is null until onCreateView runs, so earlier calls fail; T is inferred from the
        // caller, so a wrong type fails at the caller's assignment.
        return mRoot.findViewById(resId);
    }

    public void changeFragment(int containerViewId, Fragment fragment) {
        // A zero container id or a null fragment makes the call a silent no-op.
        if (containerViewId != 0 && fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerViewId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(getLayoutId(), container, false);
        // initView runs before the view is returned, hence before onViewCreated and its tracking
        // call.
        initView(mRoot);
        return mRoot;
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public abstract void initView(View rootView);

    public abstract int getLayoutId();

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

}
