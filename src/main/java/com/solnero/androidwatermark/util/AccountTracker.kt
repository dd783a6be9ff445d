/*
 * Turns login and payment actions into Sensors tracker log lines: each call gives an event title
 * and joins its values with "|". When getSensorsTracker() returns null, the event is dropped.
 */
package com.solnero.androidwatermark.util

import com.solnero.sensors.SensorsTrackerFactory
import com.solnero.sensors.bean.HdPaymentResult

/* Login and payment events, written to the Sensors track log. */
object AccountTracker {
    private fun log(title: String, vararg v: Any?) {
        SensorsTrackerFactory.getSensorsTracker()?.log(title, v.joinToString("|"))
    }

    fun trackClick(name: String, page: String, elementId: String = "") = log("click", name, page, elementId)
    fun login(username: String) = log("login", username)
    fun trackLoginSuccess() = log("login_result", "success")
    fun trackLoginFailure() = log("login_result", "fail")
    /**
     * Example: startPay("o1", "vip", 9.9f) logs "pay_start" with "o1|vip|9.9"; null values appear
     * as "null".
     */
    fun startPay(orderId: String, goods: String, price: Float) = log("pay_start", orderId, goods, price)
    fun endPay(orderId: String, price: Float, result: HdPaymentResult) = log("pay_end", orderId, price, result)
}
