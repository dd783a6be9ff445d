/*
 * Runs a fixed startup order for activities: onCreate passes the subclass's view model to
 * setViewModel, then sets the layout through DataBinding (keeping the binding, tied to this
 * activity's lifecycle) or plain setContentView. Next it may make the status bar transparent, then
 * calls initListeners, initView and initData in that order. The binding is only set when
 * useDataBinding is true.
 */
package com.welbetec.framekt.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/**
 * Activity基类
 * 使用 DataBinding 的时候记得在build.gradle中配置[buildFeatures] 为 true
 * viewBinding to buildFeatures {viewBinding = true}
 * dataBinding to buildFeatures {dataBinding = true}
 */
abstract class BaseVMActivity<VM: ViewModel, DB: ViewDataBinding>(
    private val useDataBinding:Boolean = true,
    private val statusBarHidden:Boolean = true) : AppCompatActivity() {

    lateinit var binding: DB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getViewModel() != null) setViewModel(getViewModel()!!)
        // 是否使用 DataBinding
        if(useDataBinding){
            // With DataBinding the layout id must be non-null, or this line throws.
            binding = DataBindingUtil.setContentView(this,getLayoutId()!!)
            // This lets LiveData bound in the layout update the views while this activity is
            // active.
            binding.lifecycleOwner = this
        }else{
            // A null layout id skips setting any content view.
            getLayoutId()?.run { setContentView(this)}
        }
        // 是否隐藏状态栏
        if(statusBarHidden)hideStatusBar()
        // These hooks run after the content view is set, so subclasses can look up views in them.
        initListeners()
        initView(savedInstanceState)
        initData(savedInstanceState)
    }

    abstract fun getViewModel():VM?

    fun setViewModel(model:VM){

    }

    abstract fun getLayoutId():Int?

    /**
     * 初始化事件监听
     */
    open fun initListeners(){}

    /**
     * 初始化View
     */
    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    open fun initData(savedInstanceState: Bundle?){}

    /**
     * 隐藏状态栏
     */
    protected fun hideStatusBar() {
        // From Lollipop on, the layout extends under a transparent status bar. On KitKat, only the
        // translucent flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }
}
