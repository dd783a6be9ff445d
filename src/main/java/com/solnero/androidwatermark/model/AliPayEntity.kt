/*
 * Groups a status code and message with an order number and a payment gateway string.
 */
package com.solnero.androidwatermark.model

data class AliPayEntity(
    var code: Int,
    var message: String,
    var orderno: String,
    var paygateway: String
)
