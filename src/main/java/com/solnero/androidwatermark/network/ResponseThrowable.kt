/*
 * Exception carrying a numeric code and a string resource ID, set directly or copied from an
 * ERROR's key and value; an optional cause goes to Exception.
 */
package com.solnero.androidwatermark.network

import com.task.easyphoto.network.ERROR

class ResponseThrowable : Exception {
    var code: Int
    var errMsgID: Int // 使用字符串资源ID

    constructor(code: Int, errMsgID: Int, throwable: Throwable? = null) : super(throwable) {
        this.code = code
        this.errMsgID = errMsgID
    }

    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        code = error.key
        errMsgID = error.value
    }
}
