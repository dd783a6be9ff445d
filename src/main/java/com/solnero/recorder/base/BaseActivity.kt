/*
 * onCreate runs a fixed order of steps. It initialises InscriptionUitl with the application and
 * keeps the screen on when asked. It then sets the content from getLayoutId, through
 * DataBindingUtil with this activity as lifecycle owner when useBinding is set, or plainly
 * otherwise; a null id sets no content at all. Only after that does it call createViewModel and
 * then initView, so initView can rely on mBinding and mViewModel.
 */
package com.solnero.recorder.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.zaltevio.inscriptionuimodule.InscriptionUitl

/** Base of the recorder/teleprompter screens: binds getLayoutId() and calls initView. */
abstract class BaseActivity<VM : ViewModel, VDB : ViewDataBinding>(
    private val useBinding: Boolean = true,
    private val keepScreenOn: Boolean = true
) : AppCompatActivity() {
    /**
     * Assigned only when the layout id is non-null and useBinding is true; reading it in any other
     * case throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: VDB
    protected var mViewModel: VM? = null

    abstract fun getLayoutId(): Int?
    abstract fun createViewModel(): VM?
    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InscriptionUitl.init(application)
        if (keepScreenOn) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val id = getLayoutId()
        if (id != null) {
            if (useBinding) {
                mBinding = DataBindingUtil.setContentView(this, id)
                mBinding.lifecycleOwner = this
            } else setContentView(id)
        }
        mViewModel = createViewModel()
        initView(savedInstanceState)
    }
}
