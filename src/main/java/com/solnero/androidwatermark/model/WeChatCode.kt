/*
 * Pairs a mutable weChatCode string with an RxBusEntity.
 */
package com.solnero.androidwatermark.model

data class WeChatCode(
    var weChatCode: String,
    var rxBusEntity: RxBusEntity
)
