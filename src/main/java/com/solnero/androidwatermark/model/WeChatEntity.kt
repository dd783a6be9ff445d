/*
 * Groups a code, message, orderno and a Payappurl that defaults to Payappurl().
 */
package com.solnero.androidwatermark.model

data class WeChatEntity(
    var code: Int,
    var message: String,
    var orderno: String,
    var payappurl: Payappurl? = Payappurl()
)
