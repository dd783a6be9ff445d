/*
 * Fetches sort lists and category data from the asset service as suspend functions. Three map
 * builders assemble the query parameters. Each starts with the app key, SDK version, os=android, a
 * language code and the type, then adds ver_min or category as the request needs. The Retrofit
 * Call is bridged to a coroutine by the private await extension, which fails rather than return an
 * empty body.
 */
package com.dalrivio.veflow.viewmodel.repository

import com.lannovo.api.ChangeLanguageHelper
import com.dalrivio.veflow.api.NetworkApi
import com.dalrivio.veflow.api.RetrofitCreator
import com.dalrivio.veflow.bean.ResponseData
import com.dalrivio.veflow.bean.ResponseSort
import com.dalrivio.veflow.entry.FlowSdkInit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NetworkRepository {
    private const val LANG = "lang"
    private const val OS = "os"
    private const val ANDROID = "android"
    private const val TYPE = "type"
    private const val CATEGORY = "category"
    private const val APP_KEY = "appkey"
    private const val VER = "ver"
    private const val LANGUAGE_CN = "cn"
    private const val LANGUAGE_EN = "en"

    /**
     * 最小版本
     */
    private const val VER_MIN = "ver_min"

    /**
     * This uses TYPE_PE_SDK, a separate client from DraftRepository's TYPE_UPLOAD one.
     */
    private val networkApi = RetrofitCreator.create(RetrofitCreator.TYPE_PE_SDK, NetworkApi::class.java)


    /**
     * minVer is forwarded unchanged as ver_min. The call throws on a missing body or a transport
     * failure.
     */
    suspend fun getSort(type: String, minVer: String): ResponseSort {
        return networkApi.getSort(getSortMap(type, minVer)).await()!!
    }

    suspend fun getData(type: String): ResponseData {
        return networkApi.getData(getDataMap(type)).await()!!
    }

    /**
     * Uses the same getData endpoint as getData and differs only by the extra category entry in
     * the query map.
     */
    suspend fun getCategoryData(type: String, category: String): ResponseData {
        return networkApi.getData(getCategoryMap(type, category)).await()!!
    }

    private fun getDataMap(
        type: String
    ): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        val flowSdkInit = FlowSdkInit
        map[APP_KEY] = flowSdkInit.APP_KEY
        map[VER] = flowSdkInit.version
        map[OS] = ANDROID
        // The language is read on every request, so a change of app language applies to the next
        // call. It is cn when isZh returns true and en otherwise.
        val isZh = ChangeLanguageHelper.isZh(flowSdkInit.context)
        map[LANG] = if (isZh) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        return map
    }

    private fun getSortMap(type: String, minVer: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        val flowSdkInit = FlowSdkInit
        map[APP_KEY] = flowSdkInit.APP_KEY
        map[VER] = flowSdkInit.version
        map[OS] = ANDROID
        val isZh = ChangeLanguageHelper.isZh(flowSdkInit.context)
        map[LANG] = if (isZh) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        // For example, getSort("text", "0") yields appkey, ver, os, lang, type=text and ver_min=0,
        // in that insertion order.
        map[VER_MIN] = minVer
        return map
    }

    private fun getCategoryMap(type: String, category: String): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        val flowSdkInit = FlowSdkInit
        map[APP_KEY] = flowSdkInit.APP_KEY
        map[VER] = flowSdkInit.version
        map[OS] = ANDROID
        val isZh = ChangeLanguageHelper.isZh(flowSdkInit.context)
        map[LANG] = if (isZh) LANGUAGE_CN else LANGUAGE_EN
        map[TYPE] = type
        map[CATEGORY] = category
        return map
    }

    /**
     * Suspends until the enqueued call completes. A null body, which Retrofit gives for
     * unsuccessful status codes, becomes a RuntimeException, and onFailure errors are passed
     * through unchanged.
     */
    private suspend fun <T> Call<T>.await(): T {
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    if (body != null) {
                        continuation.resume(body)
                    } else {
                        continuation.resumeWithException(RuntimeException("response body is null"))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
}
