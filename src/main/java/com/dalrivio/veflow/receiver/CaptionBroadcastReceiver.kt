/*
 * Refreshes font sizes on the attached subtitle objects when the incoming intent is a
 * LabelStatusUpdatedIntent, matching on the intent's class rather than its action. Callers assign
 * both fields, and either one left null is skipped.
 */
package com.dalrivio.veflow.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.alvaza.models.internal.LabelStatusUpdatedIntent
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo

class CaptionBroadcastReceiver : BroadcastReceiver() {

    var mSubtitleExtInfo: SubtitleExtInfo? = null
    var mSubtitleInfo: SubtitleInfo? = null

    override fun onReceive(context: Context?, intent: Intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (intent is LabelStatusUpdatedIntent) {
            mSubtitleInfo?.refreshFontSize()
            mSubtitleExtInfo?.refreshFontSize()
        }
    }
}
