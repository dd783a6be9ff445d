/*
 * Base for the app's activities. It wraps the context in the saved language, pins font scaling to
 * 1, draws behind a transparent status bar and registers itself with ActivityStackManager.
 * onCreate calls setContentView with getLayoutId() before initView, so subclasses can look up
 * their views there. onCreate also creates the WeakReference that finish later pops, so finish
 * depends on onCreate having run. startActivity and finish apply the same left_in/right_out
 * transition.
 */
package com.solnero.androidwatermark.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.util.LanguageUtils
import java.lang.ref.WeakReference

abstract class BaseActivity : AppCompatActivity() {
    private var currentActivityRef: WeakReference<AppCompatActivity>? = null


    /**
     * Runs before onCreate, so the wrapped context decides which locale every later resource
     * lookup uses.
     */
    override fun attachBaseContext(newBase: Context?) {
        // 获取保存的语言偏好
        val savedLanguage = LanguageUtils.getSavedLanguage(newBase)
        super.attachBaseContext(LanguageUtils.wrapContext(newBase, savedLanguage))
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
        ActivityStackManager.getInstance().popActivity(currentActivityRef!!)
    }

    /**
     * Every lookup forces fontScale back to 1 and pushes the change into the Resources, so text
     * ignores the system font-size setting. For example, a system scale of 1.3 is reset to 1
     * before any text uses it.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        resources?.let {
            val configuration = resources.configuration
            configuration?.run {
                if (fontScale != 1f) {
                    fontScale = 1f
                    it.updateConfiguration(configuration, resources.displayMetrics)
                }
            }
        }
        return resources
    }

    protected open fun isDarkStatusBar(): Boolean = false

    fun showToastResId(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun showToastText(test: String) {
        Toast.makeText(this, test, Toast.LENGTH_SHORT).show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources runs the getResources override, which resets the new font scale to 1.
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 skips setContentView and leaves the content to the subclass.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId())
        }
        when {
            // On API 23 and above, content is laid out under a transparent status bar.
            // isDarkStatusBar returning true keeps light icons; otherwise the light-status-bar
            // flag gives dark icons for light backgrounds.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                window.run {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    when {
                        isDarkStatusBar() -> decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        else -> decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = Color.TRANSPARENT
                }
            }
            // API 19 to 22 can only make the status bar translucent. Older versions get no change.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // The same reference object is kept so finish can remove it from ActivityStackManager.
        currentActivityRef = WeakReference(this)
        currentActivityRef?.let { ActivityStackManager.getInstance().pushActivity(it) }
        initView(savedInstanceState)
    }

    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun getLayoutId(): Int

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
