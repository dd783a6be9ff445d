/*
 * Base for the edit fragments. When attached to a VideoHandlerListener host with no container, it
 * removes itself. It keeps mContext and the isRunning flag in step with the lifecycle and offers
 * view lookup through the inflated mRoot, toast helpers and animated visibility changes.
 * Subclasses must set mRoot in onCreateView before calling $ or findViewById, and they override
 * onBackPressed. Lifecycle and visibility callbacks are forwarded to the Sensors analytics
 * fragment tracker.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.utils.SysAlertDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

public class BaseFragment extends Fragment {

    /**
     * Set once at construction from this instance's toString().
     */
    protected String TAG = toString();
    protected String mPageName = "baseFragment";
    /**
     * True from onCreate until onDestroy, and false while the fragment is hidden.
     */
    protected boolean isRunning = false;
    /**
     * A subclass can set this to false before attach, so the fragment stays even when the host has
     * no container.
     */
    protected boolean mHideFragment = true;

    private void hideFragment() {
        if (null != getActivity()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(this);
            // Committing with state loss allowed lets the removal go through even after the
            // activity has saved its state, where a plain commit() would throw.
            ft.commitAllowingStateLoss();
        }
    }

    protected View mRoot;

    /**
     * Generic lookup, so callers get the view type without a cast. mRoot must already be set, or
     * this throws NullPointerException.
     */
    public <T extends View> T $(int id) {
        return mRoot.findViewById(id);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public View findViewById(int id) {
        return $(id);
    }

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only hosts that implement VideoHandlerListener are checked, and other hosts leave the
        // fragment attached.
        if (context instanceof VideoHandlerListener && mHideFragment) {
            if (((VideoHandlerListener) context).getContainer() == null) {
                hideFragment();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext stays null until onCreate, so subclass code that uses it must run after that.
        mContext = getActivity();
        isRunning = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isRunning = !hidden;
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    protected void onToast(@StringRes int content) {
        SysAlertDialog.showAutoHideDialog(getContext(), 0, content, Toast.LENGTH_SHORT);
    }

    protected void onToast(String content) {
        SysAlertDialog.showAutoHideDialog(getContext(), "", content, Toast.LENGTH_SHORT);
    }

    /**
     * 返回键处理，默认返回0
     */
    public int onBackPressed() {
        // Subclasses return their own value; AudioFragment and AudioDiluteFragment both return -1.
        return 0;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void switchScene() {

    }

    /**
     * @param visibility (View.VISIBLE,View.INVISIBLE,View.GONE)
     */
    protected void setViewVisibility(int resId, int visibility, int animRes) {
        View view = findViewById(resId);
        if (null != view) {
            // Clears any running animation first, so an earlier animation does not keep playing
            // over the new state.
            view.clearAnimation();
            // Animates only when an animation resource is given and the visibility actually
            // changes.
            if (animRes > 0 && view.getVisibility() != visibility) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
                view.setAnimation(animation);
            }
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibility(int resId, boolean show) {
        // Hiding uses GONE, and neither case animates.
        setViewVisibility(resId, show ? View.VISIBLE : View.GONE, 0);

    }

}
