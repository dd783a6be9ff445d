package com.solnero.androidwatermark.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/**
 * Adds no behaviour of its own; dataBindingEnabled is handed to the superclass.
 */
abstract class AppBaseFragment<VM : ViewModel, DB : ViewDataBinding>
    @JvmOverloads constructor(
        dataBindingEnabled: Boolean = true
) : BaseVMFragment<VM,DB>(dataBindingEnabled) {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }
}
