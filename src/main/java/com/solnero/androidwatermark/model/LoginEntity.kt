/*
 * A code and message, where userinfo defaults to a new UserInfo() if omitted but may still be set
 * to null.
 */
package com.solnero.androidwatermark.model

data class LoginEntity(var code: Int, var message: String, var userinfo: UserInfo?= UserInfo())
