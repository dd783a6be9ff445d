package com.solnero.androidwatermark.model

/* The signed-in account as the app keeps it (times in UTC seconds). */
data class UserInfo(
    var uid: Int = 0, var username: String = "", var usertoken: String = "", var nickname: String? = null,
    var isVip: Boolean = false, var isForeverVip: Boolean = false, var vipExpireTime: Long = 0
)
