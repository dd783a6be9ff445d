/*
 * A code and message pair whose generic payload of type T sits in userinfo.
 */
package com.solnero.androidwatermark.model

data class BaseApiEntity<T>(var code: Int, var message: String, var userinfo: T)
