/*
 * Builds one Retrofit instance per repository for a given base URL and wraps suspending API calls
 * so callers get a ResultKT instead of an exception. Subclasses get Retrofit interfaces from
 * getService, build bodies with the RequestBody helpers, and pass each request lambda to one of
 * three filter methods. The filter methods differ only in which response code counts as success
 * and in the error message they return.
 */
package com.task.easyphoto.network

import com.task.easyphoto.Constant.BaseApiEntity
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * BaseRemoteRepository基类网络请求类，提供httpclient和安全网络请求方法
 *
 */

open class BaseRemoteRepository(baseUrl: String) : KTBaseRemoteRepository() {
    var retrofit: Retrofit

    init {
        // Every request shares 30-second connect, read and write timeouts, and the BODY-level
        // interceptor logs headers plus full request and response bodies.
        val client = OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            addInterceptor(interceptor)
        }.build()
        retrofit =
            Retrofit.Builder().client(client).baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
    }

    /**
     * Each call asks Retrofit for a new implementation of the interface; this class caches none.
     */
    fun <T> getService(service: Class<T>): T = retrofit.create(service)


    fun jsonToFromDataRequestBody(json: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), json)
    }

    fun jsonToRequestBody(json: String): RequestBody {
        return RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), json)// json格式
    }

    fun toRequestFileBody(file: File): RequestBody {
        return RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
    }

    /**
     * Only a code of exactly 10000 counts as success. Any other code becomes an Error that carries
     * that code and no exception, and a thrown exception becomes an Error with no code.
     */
    override suspend fun <T : BaseApiEntity> safeApiCallFilterResults(call: suspend () -> T): ResultKT<T> =
        try {
            call().let {
                it.run {
                    if (this.code == 10000)
                        ResultKT.Success(this)
                    else
                        ResultKT.Error(null, "网络错误", this.code)
                }
            }
        } catch (e: Exception) {
            ResultKT.Error(e, "网络错误")
        }


    /**
     * Same mapping as above, except that success is a code of 0.
     */
    override suspend fun <T : BaseApiEntity> safeApiCallFilterResultsForErasePen(call: suspend () -> T): ResultKT<T> =
        try {
            call().let {
                it.run {
                    if (this.code == 0)
                        ResultKT.Success(this)
                    else
                        ResultKT.Error(null, "网络错误", this.code)
                }
            }
        } catch (e: Exception) {
            ResultKT.Error(e, "网络错误")
        }

    //成功码为1，失败时返回服务端的信息或异常信息
    override suspend fun <T : BaseApiEntity> xiaomiApiCallFilterResults(call: suspend () -> T): ResultKT<T> =
        try {
            call().let {
                it.run {
                    if (this.code == 1)
                        ResultKT.Success(this)
                    else
                        ResultKT.Error(null, this.message)
                }
            }
        } catch (e: Exception) {
            // e.message.toString() turns a null message into the text "null".
            ResultKT.Error(e, e.message.toString())

        }
}
