/*
 * Calls the service at the wallpaper base URL for two things: server UTC time and using a free
 * trial of a function. Both calls run on the io scheduler, and their results arrive on the Android
 * main thread. fetchTrialStatus stores the server-minus-local clock offset in UserManager and in
 * preferences. requestFreeTrial posts a signed JSON body built from the current user's account and
 * token, then hands the parsed reply to a FreeTrialListener.
 */
package com.solnero.androidwatermark.download

import android.app.Activity
import com.google.gson.Gson
import com.solnero.androidwatermark.base.BaseSubscriber
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.model.ApiEntity
import com.solnero.androidwatermark.model.UtcTimeEntity
import com.solnero.androidwatermark.network.WatermarkApi
import com.solnero.androidwatermark.permission.PreferenceHelper
import com.solnero.androidwatermark.settings.AppConfig2
import com.solnero.androidwatermark.settings.UserManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap

class FreeTrialApiClient(activity: Activity) : BaseApiClient(
    activity,
    AppConfig2.getWallpaperBaseUrl()
) {


    /**
     * Errors are ignored by UtcTimeObserver, so on failure timeDifference keeps whatever value it
     * had before.
     */
    fun fetchTrialStatus() {
        createService(WatermarkApi::class.java)
            .utcTime.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(UtcTimeObserver())
    }

    fun requestFreeTrial(
        functionType: FunctionType, onFreeTrialListener: FreeTrialListener
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["account"] = UserManager.getUserInfo().username
        params["usertoken"] = UserManager.getUserInfo().usertoken
        // interfaceType is sent as its string form, not as a JSON number.
        params["try_type"] = functionType.interfaceType.toString()
        // The signed map from UserManager, not the raw params, is what gets serialized as the
        // request body.
        val converStr = Gson().toJson(UserManager.buildSignedParams(params))
        val requestBody: RequestBody =
            converStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        createService(WatermarkApi::class.java)
            .useFreeTrial(requestBody).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(FreeTrialObserver(onFreeTrialListener))
    }

    class UtcTimeObserver : Observer<UtcTimeEntity> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: UtcTimeEntity) {
            // 服务器时间与本地时间的差值（秒）
            UserManager.timeDifference = t.utctime - System.currentTimeMillis() / 1000
            // The offset is kept both in memory and in preferences under the key
            // easyp_timeDifference.
            PreferenceHelper.putLong2("easyp_timeDifference", UserManager.timeDifference)
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {

        }

    }

    interface FreeTrialListener {
        fun onResult(apiEntity: ApiEntity?)
    }

    /**
     * In this class onResult is called only from onNext, after BaseSubscriber's own onNext has
     * run.
     */
    class FreeTrialObserver(private val freeTrialListener: FreeTrialListener) :
        BaseSubscriber<ApiEntity>() {
        override fun onNext(t: ApiEntity) {
            super.onNext(t)
            freeTrialListener.onResult(t)
        }
    }
}
