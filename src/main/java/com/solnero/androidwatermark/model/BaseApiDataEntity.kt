/*
 * A status code and message wrapped around a payload whose type T is chosen by the caller.
 */
package com.solnero.androidwatermark.model

data class BaseApiDataEntity<T>(var code: Int, var message: String, var data: T)
