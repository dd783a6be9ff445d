/*
 * Calls initData only on the first onResume of each fragment instance, and the onResumed hook on
 * every resume, including the first, after it.
 */
package com.bravotra.baselib.fragment

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

abstract class VP2Fragment<VDB: ViewDataBinding, VM: ViewModel>() : BaseMVVMFragment<VDB, VM>() {
    // 只在第一次 onResume 时调用 initData
    private var needsInit = true
    override fun onResume() {
        super.onResume()
        if (needsInit) {
            initData()
            needsInit = false
        }
        onResumed()
    }

    open fun onResumed() {}
    protected abstract fun initData()
}
