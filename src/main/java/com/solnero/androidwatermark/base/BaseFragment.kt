/*
 * Base for the app's fragments. It inflates getLayoutId() without attaching it to the container
 * and passes the created view to initViews. It also reports view creation, pause, resume and
 * visibility changes to the analytics FragmentTrackHelper. Subclasses supply only the layout and
 * the view setup. startActivity adds the same slide transition that BaseActivity uses.
 */
package com.solnero.androidwatermark.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.solnero.androidwatermark.R
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper

abstract class BaseFragment : Fragment() {

    protected abstract fun initViews(savedInstanceState: Bundle?, view: View)
    protected abstract fun getLayoutId(): Int

    fun showToast(test: String) {
        Toast.makeText(context, test, Toast.LENGTH_SHORT).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before the tracking call, so tracking sees the view after the subclass
        // has set it up.
        initViews(savedInstanceState, view)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Fragments have no overridePendingTransition, so the transition is applied to the host
        // activity.
        requireActivity().overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and the user-visible hint are tracked alongside pause and resume, because a
        // hidden or off-page fragment can stay resumed.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
