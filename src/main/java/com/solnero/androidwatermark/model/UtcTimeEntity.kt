package com.solnero.androidwatermark.model

/* Server clock answer (UTC seconds). */
data class UtcTimeEntity(var code: Int = 0, var message: String? = null, var utctime: Long = 0)
