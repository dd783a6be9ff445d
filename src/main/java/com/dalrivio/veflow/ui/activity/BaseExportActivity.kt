/*
 * Routes an export through an optional extra step. When flowConfig.vipFunction is on, export
 * registers a one-shot local receiver and hands off to SdkHelper.onExport, and the subclass's
 * exportVideo runs only after an ACTION_EXPORT broadcast comes back. Otherwise exportVideo runs at
 * once with the given config. mExportConfig carries the config from export to the receiver.
 */
package com.dalrivio.veflow.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.dalrivio.veflow.bean.ExportConfig
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.SdkHelper
import com.dalrivio.veflow.manager.ValueManager.ACTION_EXPORT
import com.dalrivio.veflow.manager.ValueManager.PARAM_EXPORT_MIN_SIDE
import com.dalrivio.veflow.manager.ValueManager.PARAM_EXPORT_WATERMARK

abstract class BaseExportActivity : BaseFlowActivity() {

    /**
     * Reads the watermark flag (default true) and the minimum side (default 0). It then
     * unregisters itself, so each export call answers at most one broadcast.
     */
    private val mExportReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (TextUtils.equals(intent.action, ACTION_EXPORT)) {
                val watermark = intent.getBooleanExtra(PARAM_EXPORT_WATERMARK, true)
                val mixSide = intent.getIntExtra(PARAM_EXPORT_MIN_SIDE, 0)
                LocalBroadcastManager.getInstance(this@BaseExportActivity).unregisterReceiver(this)
                mExportConfig?.apply {
                    this.watermark = watermark
                    // Only a positive side overrides the config: 720 replaces smallestSide, while
                    // a missing extra keeps it. If mExportConfig is null, nothing is exported.
                    if (mixSide > 0)
                        this.smallestSide = mixSide
                    exportVideo(this)
                }
            }
        }

    }

    private var mExportConfig: ExportConfig? = null

    abstract fun exportVideo(exportConfig: ExportConfig)

    fun export(info: ExportConfig) {
         mExportConfig = info
         val flowConfig = FlowSdkInit.flowConfig
         if (flowConfig.vipFunction) {
             // Registration comes before the hand-off so that a reply sent in response is not
             // missed.
             LocalBroadcastManager.getInstance(this).registerReceiver(
                     mExportReceiver, IntentFilter(ACTION_EXPORT))
             SdkHelper.onExport(this)
         } else {
             exportVideo(info)
         }
    }
}
