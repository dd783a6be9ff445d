/*
 * An Exception carrying a numeric code and a message resource id, built from an ERROR pair or raw
 * ints, with an optional cause.
 */
package com.task.easyphoto.network

class ResponseThrowable : Exception {

    constructor(error: ERROR, e: Throwable? = null) : super(e) {
        code = error.key
        errMsgID = error.value
    }

    constructor(code: Int, msgID: Int, e: Throwable? = null) : super(e) {
        this.code = code
        this.errMsgID = msgID
    }

    var code: Int

    var errMsgID: Int
}
