package com.solnero.androidwatermark.model

import com.solnero.androidwatermark.network.BaseResponse

/* Answer to a purchase upload: the server's order number. */
class GooglePayEntity(var orderno: String = "") : BaseResponse()
