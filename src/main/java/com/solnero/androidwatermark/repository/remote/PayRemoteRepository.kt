/*
 * Reports a completed Google Play purchase to the payGoogle endpoint, pairing it with the current
 * user from UserLiveData.
 */
package com.solnero.androidwatermark.repository.remote

import android.os.Build
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.solnero.androidwatermark.api.ApiService
import com.solnero.androidwatermark.config.ApiFactory
import com.solnero.androidwatermark.model.GooglePayEntity
import com.solnero.androidwatermark.network.ApiResponse
import com.solnero.androidwatermark.network.AppBaseRemoteRepository
import com.solnero.androidwatermark.repository.UserLiveData

class PayRemoteRepository : AppBaseRemoteRepository(ApiFactory.getInstance()) {

    //内购上报后台
    suspend fun payGoogleInner(productinfo: String, purchase: Purchase): ApiResponse<GooglePayEntity> {
        return safeApiCall {
            // getValue never returns null, so with no user logged in the account comes from a
            // default AppUserInfo.
            val user = UserLiveData.getInstance().value;
            val params = HashMap<String, Any>()
            params["account"] = user.username
            params["devicetype"] = "app"
            // With release "13" this sends "andriod13".
            params["deviceos"] = "andriod" + Build.VERSION.RELEASE
            params["productinfo"] = productinfo
            // Dots and dashes are removed, so "GPA.1234-5678" becomes "GPA12345678".
            params["tradeno"] =  purchase.orderId.replace(".", "").replace("-", "");
            params["environment"] = 1
            // The purchase JSON and its signature are sent unchanged under the applereceipt and
            // signature keys.
            params["applereceipt"] = purchase.originalJson
            params["signature"] = purchase.signature
            // These parameters are signed with signBaseParams, not the signParams used by the
            // other repositories.
            val json = Gson().toJson(signBaseParams(params))
            val requestBody = toJsonRequestBody(json)
            createService(ApiService::class.java).payGoogle(requestBody)
        }
    }
}
