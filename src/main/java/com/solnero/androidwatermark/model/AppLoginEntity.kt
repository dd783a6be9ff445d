package com.solnero.androidwatermark.model

import com.solnero.androidwatermark.network.BaseResponse

/* Login answer: the account, when the server accepted the login. */
class AppLoginEntity(var userinfo: AppUserInfo? = null) : BaseResponse()
