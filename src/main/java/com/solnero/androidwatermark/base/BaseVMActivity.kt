/*
 * Base for screens built with data binding. onCreate sets the window flags, inflates
 * getLayoutId(), then asks the subclass for a view model, registers observers and runs initData,
 * in that order.
 */
package com.solnero.androidwatermark.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/* Base of the data-bound screens: binds getLayoutId(), makes the view model, then observeViewModel and initData. */
abstract class BaseVMActivity<VM : BaseViewModel, DB : ViewDataBinding>(
    private val isTranslucent: Boolean = true,
    private val isFullScreen: Boolean = true
) : AppCompatActivity() {
    lateinit var viewModel: VM
    lateinit var binding: DB

    abstract fun getLayoutId(): Int
    abstract fun createViewModel(): VM?
    abstract fun initData(savedInstanceState: Bundle?)
    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window flags are added before setContentView, so the first layout already uses them.
        if (isTranslucent) window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (isFullScreen) window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // With the activity as lifecycle owner, LiveData used in the layout updates the views.
        binding.lifecycleOwner = this
        // When createViewModel returns null, viewModel stays uninitialised, and reading it throws
        // UninitializedPropertyAccessException.
        createViewModel()?.let { viewModel = it }
        // Observers are attached before initData runs, so they see any work that initData starts.
        observeViewModel()
        initData(savedInstanceState)
    }
}
