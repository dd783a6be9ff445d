/*
 * Sends a Google access token to the loginAppGoogle endpoint and returns the outcome as an
 * ApiResponse.
 */
package com.solnero.androidwatermark.repository.remote

import com.google.gson.Gson
import com.solnero.androidwatermark.api.ApiService
import com.solnero.androidwatermark.config.ApiFactory
import com.solnero.androidwatermark.model.AppLoginEntity
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.network.AppBaseRemoteRepository

class LoginRemoteRepository : AppBaseRemoteRepository(ApiFactory.getInstance()) {

    //Google登录
    suspend fun loginAppGoogle(accesstoken: String): ApiResponse<AppLoginEntity> {
        // This uses safeApiCallFilterResults rather than safeApiCall. showvip is always 1, and the
        // parameters go through signParams before being serialized to JSON.
        return safeApiCallFilterResults {
            val params = HashMap<String, Any>()
            params["accesstoken"] = accesstoken
            params["showvip"] = 1
            val json = Gson().toJson(signParams(params))
            val requestBody = toJsonRequestBody(json)
            createService(ApiService::class.java).loginAppGoogle(requestBody)
        }
    }
}
