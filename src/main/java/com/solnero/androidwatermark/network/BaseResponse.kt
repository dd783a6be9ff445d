package com.solnero.androidwatermark.network

/* Code and message every app-server answer carries (10000 = success). */
open class BaseResponse(var code: Int = 0, var message: String = "")
