/*
 * Pairs an integer status code with a single paypack string.
 */
package com.solnero.androidwatermark.model

data class PayOrderParmEntity(var code: Int, var paypack: String)
