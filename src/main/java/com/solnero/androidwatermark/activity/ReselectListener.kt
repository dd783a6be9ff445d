/*
 * Handles the path-picker callback from ConfirmDialog: whatever path is picked, it records a
 * "重新选图" task event, calls UserManager.setDebugMode(true) and finishes the cutout activity.
 */
package com.solnero.androidwatermark.activity

import com.solnero.androidwatermark.settings.UserManager
import com.solnero.androidwatermark.util.ConfirmDialog
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.sensors.bean.HdTaskResult

class ReselectListener(private val activity: SmartCutoutActivity) : ConfirmDialog.PathPickListener {
    override fun onPathPicked(pathName: String) {
        SensorsEvents.trackTaskWithName("重新选图", "重新选图", -1.0f, HdTaskResult.Success)
        UserManager.setDebugMode(true)
        activity.finish()
    }
}
