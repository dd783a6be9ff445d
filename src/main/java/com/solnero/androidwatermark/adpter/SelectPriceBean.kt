/*
 * Holds one price choice: selection flag, price, tag text and monthly price.
 */
package com.solnero.androidwatermark.adpter

data class SelectPriceBean(
    var selectState: Boolean = false,
    var price: String = "",
    var tagText: String = "",
    val percent30: Boolean = false,//是否显示省30%
    val monthlyPrice: String = "",
)
