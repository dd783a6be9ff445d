/*
 * Declares the account server's calls as Retrofit suspend functions: user info, server clock,
 * Google login and upload of a Google Play purchase. The POST routes take a ready-built body.
 * Retrofit throws on a non-2xx answer, so callers catch it inside their coroutine.
 */
package com.solnero.androidwatermark.api

import com.solnero.androidwatermark.model.AppLoginEntity
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.model.BaseApiEntity
import com.solnero.androidwatermark.model.GooglePayEntity
import com.solnero.androidwatermark.model.UtcTimeEntity
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/* The account server's routes (signed JSON bodies). */
interface ApiService {
    @POST("user/userinfo")
    suspend fun getUserInfo(@Body body: RequestBody): BaseApiEntity<AppUserInfo>

    @GET("user/utctime")
    suspend fun getUtcTime(): UtcTimeEntity

    @POST("user/googlelogin")
    suspend fun loginAppGoogle(@Body body: RequestBody): AppLoginEntity

    @POST("pay/googleinner")
    suspend fun payGoogle(@Body body: RequestBody): GooglePayEntity
}
