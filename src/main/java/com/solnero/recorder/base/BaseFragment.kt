/*
 * onCreateView inflates getLayoutId through DataBindingUtil without attaching it to the container,
 * and ties the binding to viewLifecycleOwner so observers stop with the view. onViewCreated then
 * fills mViewModel, preferring getViewModel and falling back to createViewModel, both of which
 * return null by default. initView runs last, once binding and view model are in place.
 */
package com.solnero.recorder.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** Base of the teleprompter fragments: inflates getLayoutId() with data binding and calls initView. */
abstract class BaseFragment<VM : ViewModel, VDB : ViewDataBinding> : Fragment() {
    lateinit var binding: VDB
    protected var mViewModel: VM? = null

    abstract fun getLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    open fun getViewModel(): VM? = null
    open fun createViewModel(): VM? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = getViewModel() ?: createViewModel()
        initView(savedInstanceState)
    }
}
