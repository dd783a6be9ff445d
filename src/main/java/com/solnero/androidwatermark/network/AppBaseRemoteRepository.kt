/*
 * Builds a Retrofit client for one base URL, turns API results into ApiResponse success or error
 * values, and signs request parameter maps. safeApiCallFilterResults runs a suspend call, treats
 * response code 10000 as success, and maps other codes to localized text through errorMessages,
 * falling back to the server's message. signParams and signBaseParams copy the caller's map into
 * key-sorted order, overwrite deviceid and timestamp, and add an MD5 datasign over the joined
 * pairs; signParams also sets productinfo. createService and toJsonRequestBody supply the Retrofit
 * service object and JSON body that go with these helpers.
 */
package com.solnero.androidwatermark.network

import android.util.Log

import com.solnero.androidwatermark.MyApplication
import com.solnero.androidwatermark.R
import com.solnero.androidwatermark.store.UserStore
import com.solnero.androidwatermark.util.DeviceUtil
import com.task.easyphoto.network.ExceptionHandle
import com.task.easyphoto.util.AppUtils as DeviceUtils

import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

open class AppBaseRemoteRepository(baseUrl: String) : KTBaseRemoteRepository() {
    /**
     * Built once in init and shared by every createService call.
     */
    private val retrofit: Retrofit
    // 错误码到字符串资源的映射
    private val errorMessages: Map<Int, String> = mapOf(
        10062 to MyApplication.context.getString(R.string.login_error_type_10062),
        18017 to MyApplication.context.getString(R.string.login_error_type_18017),
        18018 to MyApplication.context.getString(R.string.login_error_type_18018),
        18019 to MyApplication.context.getString(R.string.login_error_type_18019),
        19004 to MyApplication.context.getString(R.string.login_error_type_19004),
        10060 to MyApplication.context.getString(R.string.login_error_type_10060),
        10061 to MyApplication.context.getString(R.string.login_error_type_10061),
        19001 to MyApplication.context.getString(R.string.login_error_type_19001),
        19003 to MyApplication.context.getString(R.string.login_error_type_19003),
        19009 to MyApplication.context.getString(R.string.login_error_type_19009),
        19313 to MyApplication.context.getString(R.string.modify_login_error_type_19313),
        28001 to MyApplication.context.getString(R.string.device_error_type_28001),
        28002 to MyApplication.context.getString(R.string.device_error_type_28002)
    )

    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) // 设置连接超时时间为 10 秒
            .readTimeout(10, TimeUnit.SECONDS)    // 设置读取超时时间为 10 秒
            .writeTimeout(10, TimeUnit.SECONDS)   // 设置写入超时时间为 10 秒

        val okHttpClient = builder.build()

        // Retrofit rejects a baseUrl that does not end in '/', so the constructor throws for such
        // a value.
        retrofit = Retrofit.Builder()
            .client(okHttpClient)  // 将配置好的 OkHttpClient 设置给 Retrofit
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * A thrown exception yields an Error with the throwable and no explicit code, while a returned
     * non-10000 response yields an Error with a null throwable and that code, so callers can tell
     * the two apart.
     */
    open suspend fun <T : BaseResponse> safeApiCallFilterResults(
        call: suspend () -> T
    ): ApiResponse<T> {
        return try {
            val data = call.invoke()
            Log.e("data.code",data.code.toString())
            // 获取错误码和错误消息
            val errorCode = data.code
            val originalError = data.message // 原始的错误消息

            // 根据错误码判断是否需要处理错误
            if (errorCode == 10000) {
                // 错误码为 10000 表示成功
                ApiResponse.Success(data)
            } else {
                // 使用错误码对应的字符串资源，或者返回原始错误消息
                val localizedError = (resolveErrorMessage(errorCode,originalError))
                ApiResponse.Error(throwable = null, errorMessage = localizedError , errorCode = errorCode)
            }
        } catch (e: Exception) {
            // 捕获异常并返回标准化错误消息
            val localizedError = MyApplication.context.getString((ExceptionHandle.handleException(e).errMsgID))
            ApiResponse.Error(throwable = e, errorMessage = localizedError)
        }
    }

    // 根据错误码解析错误消息，支持国际化
    private fun resolveErrorMessage(errorCode: Int, originalError: String): String {
        // For example, code 18017 gives its resource text, while an unlisted code such as 500
        // returns originalError unchanged.
        return errorMessages[errorCode] ?: originalError
    }



    fun <T> createService(service: Class<T>): T {

        return retrofit.create(service)
    }
    fun signParams(params: Map<String, Any?>): Map<String, Any?> {
        // A TreeMap in plain String order makes the join below repeatable: {b=2, a=1} is signed as
        // "a=1&b=2&deviceid=…&productinfo=…&timestamp=…". Caller keys named deviceid, timestamp or
        // productinfo are overwritten.
        val mutableParams = sortedMapOf(compareKeys(), *params.toList().toTypedArray())
        // 替换原签名和deviceid
        val deviceid: String = DeviceUtils.getAndroidID(MyApplication.context)

        // 加密 deviceid
        mutableParams["deviceid"] = DeviceUtil.stringMd5(deviceid)
        // Unix seconds shifted by the stored server offset, e.g. 1700000000 local plus an offset
        // of 5 gives 1700000005.
        val serverTime =System.currentTimeMillis() / 1000 + UserStore.TimeSync.getTimeOffset()
        mutableParams["timestamp"] = serverTime
        mutableParams["productinfo"] = "C4B835FE0476124B5B4A043CC4499A8AB21D7DADACABED8E74B188095DD8B275"
        // 计算 datasign
        var datasign = ""
        // Null values print as "null"; datasign is added only after this loop, so it is not part
        // of its own input.
        mutableParams.forEach { (key, value) ->
            datasign += "$key=$value&"
        }
        // Drops the trailing '&', e.g. "deviceid=X&timestamp=T&" becomes "deviceid=X&timestamp=T".
        // It is never empty because three keys are always set.
        datasign = datasign.substring(0, datasign.lastIndex)
        val key = "YOUR_SIGN_SALT"
        // The salt is appended directly after the last value, with no separator, before hashing.
        mutableParams["datasign"] = DeviceUtil.stringMd5("$datasign$key")

        return mutableParams
    }
    /**
     * Wraps an already serialized JSON string; the text is not parsed or checked here.
     */
    fun toJsonRequestBody(json: String): RequestBody {
        return json.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
    }
    fun signBaseParams(params: Map<String, Any?>): Map<String, Any?> {
        // Same signing as signParams but without productinfo; compareKeysSecond orders keys
        // exactly like compareKeys.
        val mutableParams = sortedMapOf(compareKeysSecond(), *params.toList().toTypedArray())
        // 替换原签名和deviceid
        val deviceid: String = DeviceUtils.getAndroidID(MyApplication.context)

        // 加密 deviceid
        mutableParams["deviceid"] = DeviceUtil.stringMd5(deviceid)
        mutableParams["timestamp"] = System.currentTimeMillis() / 1000 + UserStore.TimeSync.getTimeOffset()

        // 计算 datasign
        var datasign = ""
        mutableParams.forEach { (key, value) ->
            datasign += "$key=$value&"
        }
        datasign = datasign.substring(0, datasign.lastIndex)
        val key = "YOUR_SIGN_SALT"
        mutableParams["datasign"] = DeviceUtil.stringMd5("$datasign$key")

        return mutableParams
    }

    companion object {
        private fun compareKeys() = Comparator<String> { str1, str2 -> str1.compareTo(str2) }
        private fun compareKeysSecond() = Comparator<String> { str1, str2 -> str1.compareTo(str2) }
    }
}
