/*
 * Supplies a fragment base that inflates getLayoutId() either through data binding or a plain
 * inflater, chosen by the constructor flag useDataBinding. Once the view exists, onViewCreated
 * passes any view model to setViewModel and ties the binding to the view lifecycle. It then runs
 * initView, initData and initListeners before calling super. Each overridden lifecycle callback
 * also reports the event to the Sensors Analytics FragmentTrackHelper after the framework call.
 */
package com.zaltevio.inscriptionuimodule.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper

abstract class BaseVMFragment<VM : ViewModel, DB : ViewDataBinding>(private val useDataBinding: Boolean = true) : Fragment() {

    /**
     * Assigned only in onCreateView when useDataBinding is true; reading it in a fragment built
     * with false throws UninitializedPropertyAccessException.
     */
    protected lateinit var binding: DB

    /**
     * Returning null skips the setViewModel step in onViewCreated.
     */
    abstract fun getViewModel(): VM?

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initData() {}

    open fun initListeners() {}

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both branches inflate without attaching to container, because the fragment manager adds
        // the returned root itself.
        return if (useDataBinding) {
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            binding.root
        } else {
            val root = inflater.inflate(getLayoutId(), container, false)
            root
        }
    }

    protected fun setViewModel(viewModel: VM) {
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (getViewModel() != null) {
            setViewModel(getViewModel()!!)
        }
        if (useDataBinding) {
            // Lets layouts observe LiveData with the fragment's view as the lifecycle owner. This
            // step is skipped when no binding exists.
            binding.lifecycleOwner = viewLifecycleOwner
        }
        // These hooks run in this fixed order, so initData and initListeners can rely on views set
        // up in initView.
        initView(savedInstanceState)
        initData()
        initListeners()
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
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
