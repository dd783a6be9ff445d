/*
 * Base fragment that inflates getLayoutId, through data binding when dataBindingEnabled is set,
 * then assigns the view model and runs the subclass hooks in a fixed order: onInitData, initViews
 * and then initObservers.
 */
package com.solnero.androidwatermark.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

abstract class BaseVMFragment<VM : ViewModel, DB : ViewDataBinding>(
    private val dataBindingEnabled: Boolean = true
) : Fragment() {

    // 使用 var 声明 ViewModel 确保全局可访问
    protected lateinit var viewModel: VM

    abstract fun getLayoutId(): Int
    abstract fun createViewModel(): VM?

    protected lateinit var binding: DB

    abstract fun onInitData(savedInstanceState: Bundle?)

    open fun initViews() {
        // 初始化视图
    }

    open fun initObservers() {
        // 初始化观察者
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View
        if (dataBindingEnabled) {
            // When dataBindingEnabled is false, binding is never assigned, and reading it throws
            // UninitializedPropertyAccessException.
            binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
            view = binding.root
        } else {
            // 普通Fragment不使用dataBinding
            view = inflater.inflate(getLayoutId(), container, false)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If createViewModel returns null, viewModel stays unassigned, and any later access
        // throws.
        if (createViewModel() != null) {
            viewModel = createViewModel()!!
        }
        if (dataBindingEnabled) {
            // Uses viewLifecycleOwner rather than the fragment, so bound LiveData stops updating
            // once the view is destroyed.
            binding.lifecycleOwner = viewLifecycleOwner
        }
        onInitData(savedInstanceState)
        initViews()
        initObservers()
        super.onViewCreated(view, savedInstanceState)
    }

}
