/*
 * Base activity that, in onCreate, sets the content view through DataBinding or a plain layout id,
 * then gets the ViewModel whose class is read from the subclass's second generic argument. After
 * that it calls the subclass hooks initView, bindEvent and initData, in that order. getResources
 * is overridden so that resource lookups run with fontScale pinned to 1.0, and
 * onConfigurationChanged depends on that override.
 */
package com.bravotra.baselib.activity

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.reflect.ParameterizedType

/**
 * @description
 * MVVM基类，统一处理setContentView、DataBinding与ViewModel的创建
 */
abstract class BaseMVVMActivity<VDB : ViewDataBinding, VM : ViewModel>(private val _useBinding: Boolean = true) : AppCompatActivity() {

    open fun bindEvent() {}

    /**
     * Set only when _useBinding is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mVDB: VDB
    lateinit var mVM: VM

    protected abstract fun initView(savedInstanceState: Bundle?)

    abstract fun getLayoutId(): Int?

    open fun initData(savedInstanceState: Bundle?) {}

    private fun providerViewDataBinding(): VDB {
        //获取布局id，通过DataBindingUtil执行setContentView
        val id: Int = getLayoutId()!!
        return DataBindingUtil.setContentView<VDB>(this, id)
    }


    //支持自定义构造函数
    open fun provideViewModelFactory(): ViewModelProvider.Factory {
        return ViewModelProvider.AndroidViewModelFactory(getApplication())
    }

    //泛型内省
    private fun providerViewModel(): VM {
        // Climbs the hierarchy until it finds a parameterized supertype. For WebActivity that is
        // BaseMVVMActivity<ActivityWebBinding, BaseViewModel>, so argument 1 resolves to
        // BaseViewModel. The cast needs a concrete class there, not a type variable.
        var superClass = javaClass.genericSuperclass
        while (superClass !is ParameterizedType && superClass is Class<*>) {
            superClass = (superClass as Class<*>).genericSuperclass
        }
        // 泛型[1]-->VM
        val vmClass = (superClass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        val vmProvider = ViewModelProvider(this, provideViewModelFactory())
        // The provider keeps the instance in this activity's ViewModelStore, so a recreated
        // activity gets the same ViewModel back.
        return vmProvider[vmClass]
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        if (null != resources) {
            val configuration = resources.configuration
            // Example: a system font scale of 1.3 is reset to 1.0, so text sizes stop following
            // the user setting.
            if (null != configuration && configuration.fontScale != 1.0f) {
                configuration.fontScale = 1.0f //设置字体大小固定，避免页面被字体大小影响而发生变化
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        return resources
    }

    /**
     * 隐藏状态栏
     */
    protected fun hideStatusBar() {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Content is laid out under the status bar, and the bar's icons switch to the dark
            // variant for a light background.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            getWindow().setStatusBarColor(Color.TRANSPARENT)
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 监听配置改变，如横竖屏切换
     * @param newConfig 最新的配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) { //非默认值
            resources //调用这个方法，在里面就能设置fontScale为默认值1
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view and binding are created before the ViewModel and the hooks, so initView
        // can use both mVDB and mVM.
        if (_useBinding) {
            mVDB = providerViewDataBinding()
            mVDB.setLifecycleOwner(this) //绑定LiveData/lifeCycleObserver
        } else {
            val id = getLayoutId()
            if (id != null) setContentView(id)
        }
        mVM = providerViewModel()
        hideStatusBar()
        initView(savedInstanceState)
        bindEvent()
        initData(savedInstanceState)
    }

    /**
     * 设置状态栏颜色
     * @param color 颜色值
     */
    protected fun setStatusBarColor(color: String) {
        // A translucent status bar would override the color, so that flag is cleared first.
        // parseColor accepts forms like "#FF0000" and throws IllegalArgumentException on unknown
        // strings.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().setStatusBarColor(Color.parseColor(color))
    }
}
