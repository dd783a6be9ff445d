/*
 * Each network error kind pairs a numeric code with a string resource id; HTTP, SSL and timeout
 * errors share one message.
 */
package com.task.easyphoto.network

import com.task.easyphoto.R

/** Network error kinds: code and message string. */
enum class ERROR(val key: Int, val value: Int) {
    HTTP_ERROR(1003, R.string.error_network),
    PARSE_ERROR(1001, R.string.unknown_error),
    SSL_ERROR(1005, R.string.error_network),
    TIMEOUT_ERROR(1006, R.string.error_network),
    UNKNOWN(1000, R.string.unknown_error)
}
