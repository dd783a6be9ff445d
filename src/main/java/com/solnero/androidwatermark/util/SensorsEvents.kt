/*
 * Logs screen, click and task analytics to the Sensors tracker under the titles "task", "view" or
 * "click", joining each event's values with "|". Nothing is logged when getSensorsTracker()
 * returns null.
 */
package com.solnero.androidwatermark.util

import com.solnero.sensors.SensorsTrackerFactory
import com.solnero.sensors.bean.HdTaskResult

/* Analytics events of the app's screens, written to the Sensors track log. */
object SensorsEvents {
    private fun log(title: String, vararg v: Any?) {
        SensorsTrackerFactory.getSensorsTracker()?.log(title, v.joinToString("|"))
    }

    fun trackTask2(name: String?, duration: Float, result: HdTaskResult) = log("task", name, duration, result)
    fun trackTaskResult(name: String?, duration: Float, result: HdTaskResult) = trackTask2(name, duration, result)
    /**
     * Uses the same "task" title as trackTask2, with the event name added as the first value; null
     * values appear as "null".
     */
    fun trackTaskWithName(event: String?, name: String?, duration: Float, result: HdTaskResult) = log("task", event, name, duration, result)
    fun trackViewEvent(title: String?, name: String?, page: String?) = log("view", title, name, page)
    fun trackClickEvent(title: String?, name: String?, page: String?) = log("click", title, name, page)
}
