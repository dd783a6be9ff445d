/*
 * Shows the installed version and an underlined privacy link that opens the privacy page through
 * PrivacyUtils, with the click reported to the analytics helper.
 */
package com.solnero.androidwatermark.activity

import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.base.BaseActivity
import com.solnero.androidwatermark.permission.privacy.PrivacyUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.util.Locale

class AboutActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the app's own package info, so a versionName of "1.2.0" is shown as "V1.2.0".
        val pi = packageManager.getPackageInfo(
            packageName,
            PackageManager.GET_CONFIGURATIONS
        )
        findViewById<TextView>(R.id.tv_name_version).text =
            String.format(Locale.getDefault(), "V%s", pi.versionName)
        // Assigning flags replaces every other paint flag, which is why anti-aliasing is switched
        // back on in the next statement.
        findViewById<TextView>(R.id.tv_privacy).paint.flags =
            Paint.UNDERLINE_TEXT_FLAG //下划线
        findViewById<TextView>(R.id.tv_privacy).paint.isAntiAlias = true //抗锯齿
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener { view: View?->
            PrivacyUtils.getInstance().openWebPage(
                this,
                PrivacyUtils.Action.PRIVACY,
                getString(com.solnero.androidwatermark.R.string.privacy)
            )
            // The click is tracked after the privacy page has been requested.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_g
    }
}
