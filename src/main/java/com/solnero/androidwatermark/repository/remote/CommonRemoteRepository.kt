/*
 * Builds requests for the user-info and server-time endpoints of ApiService, and safeApiCall wraps
 * each one into an ApiResponse.
 */
package com.solnero.androidwatermark.repository.remote

import com.google.gson.Gson
import com.solnero.androidwatermark.api.ApiService
import com.solnero.androidwatermark.config.ApiFactory
import com.solnero.androidwatermark.model.AppUserInfo
import com.solnero.androidwatermark.model.UtcTimeEntity
import com.solnero.androidwatermark.model.BaseApiEntity
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.network.AppBaseRemoteRepository

class CommonRemoteRepository : AppBaseRemoteRepository(ApiFactory.getInstance()) {
    suspend fun getUserInfo(userInfo: AppUserInfo): ApiResponse<BaseApiEntity<AppUserInfo>> =
        safeApiCall {
            // The account and token come from the passed user, and accounttype is always 1. The
            // map goes through signParams before Gson turns it into the JSON body.
            val params = HashMap<String, Any>()
            params["account"] = userInfo.username
            params["usertoken"] = userInfo.usertoken
            params["accounttype"] = 1
            val json = Gson().toJson(signParams(params))
            val requestBody = toJsonRequestBody(json)
            createService(ApiService::class.java).getUserInfo(requestBody)
        }

    suspend fun getUTCTime(): ApiResponse<UtcTimeEntity> =
        safeApiCall {
            // This call takes no parameters, so nothing is signed.
            createService(ApiService::class.java).getUtcTime()
        }
}
