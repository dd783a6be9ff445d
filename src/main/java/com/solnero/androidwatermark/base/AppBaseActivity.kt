/*
 * Base activity that adds analytics screen tracking, a fixed font scale and a loading dialog
 * driven by the view model. getTrackProperties builds its tracking properties from the subclass's
 * getPageName. observeViewModel shows or hides loadingDialog whenever loadingLiveData changes.
 */
package com.solnero.androidwatermark.base

import android.content.res.Configuration
import android.content.res.Resources
import androidx.databinding.ViewDataBinding
import com.solnero.sensors.utils.SensorsUtil
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker
import org.json.JSONException
import org.json.JSONObject

abstract class AppBaseActivity<VM : BaseViewModel, DB : ViewDataBinding>
    @JvmOverloads constructor(
        isTranslucent: Boolean = true,
        isFullScreen: Boolean = true
) : BaseVMActivity<VM,DB>(isTranslucent,isFullScreen),
    ScreenAutoTracker {
    /**
     * The dialog is created lazily, only when the first loading value arrives.
     */
    val loadingDialog by lazy { LoadingDialog(this) }

    override fun getScreenUrl(): String {
        return ""
    }

    protected abstract fun getPageName(): String


    @Throws(JSONException::class)
    override fun getTrackProperties(): JSONObject {
        return SensorsUtil.registerActivity(getPageName())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Calling getResources here resets the scale to 1 before super handles the new
        // configuration.
        if (newConfig.fontScale != 1f) {//非默认值
            getResources()
        }
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Each call forces fontScale back to 1 and applies it with updateConfiguration. For example, a
     * system scale of 1.3 becomes 1.0, so text ignores the user's font-size setting.
     */
    override fun getResources(): Resources? {
        val res: Resources? = super.getResources()
        if (res != null) {
            val configuration = res.configuration
            if (configuration != null && configuration.fontScale != 1f) {//非默认值
                configuration.fontScale = 1f
                res.updateConfiguration(configuration, res.displayMetrics)
            }
        }
        return res
    }

    override fun onPause() {
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        if (createViewModel() != null) {
            viewModel.loadingLiveData.observe(this@AppBaseActivity){
                loadingDialog.showOrHide(it)
            }
        }
    }
}
