/*
 * Base fragment of the common module: onCreate reads the arguments before registering contracts,
 * onCreateView inflates getLayoutId(), and init() runs from onViewCreated, so it runs again
 * whenever the view is recreated, as after a back-stack return. A loading dialog is kept per view
 * and dropped with it.
 */
package com.dalrivio.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalrivio.common.R
import com.dalrivio.common.utils.LoadingUtils
import com.dalrivio.common.utils.ToastUtils
import com.lannovo.ui.dialog.LoadingDialog

/**
 * Reads its arguments and registers contracts on create, inflates getLayoutId() and runs init()
 * once the view exists. onBackPressed() returns -1 when the fragment did not handle back.
 */
abstract class BaseFragment : Fragment() {
    private var mLoadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun init()

    open fun initArguments() {}

    open fun initRegisterContract() {}

    open fun onBackPressed(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArguments()
        initRegisterContract()
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    fun onToast(msg: String) {
        // When the fragment is detached there is no context and the toast is dropped.
        context?.let { ToastUtils.show(it, msg) }
    }

    fun showLoading() {
        showLoading(getString(R.string.common_loading), needProgress = false, canCancel = false)
    }

    fun showLoading(msg: String, needProgress: Boolean, canCancel: Boolean) {
        // requireContext() throws while the fragment is detached, so this must be called while
        // attached.
        val dialog = mLoadingDialog ?: LoadingUtils.showLoading(requireContext(), msg, canCancel, false, null)
        mLoadingDialog = dialog
        dialog.setCancelable(canCancel)
        dialog.setMessage(msg)
        dialog.showDialog()
    }

    fun hideLoading() {
        mLoadingDialog?.close()
    }

    override fun onDestroyView() {
        hideLoading()
        // Cleared so the next view builds its own dialog.
        mLoadingDialog = null
        super.onDestroyView()
    }
}
