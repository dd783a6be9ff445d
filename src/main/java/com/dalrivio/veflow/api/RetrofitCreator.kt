/*
 * Builds two shared Retrofit clients with Gson conversion and hands out service proxies from them
 * by a type code. Both base URLs are read from FlowSdkInit.flowConfig when this object is first
 * touched, so that config must be ready before any create call.
 */
package com.dalrivio.veflow.api

import androidx.annotation.Keep
import com.dalrivio.veflow.entry.FlowSdkInit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@Keep
object RetrofitCreator {

    const val TYPE_DEFAULT = 0
    const val TYPE_UPLOAD = 1
    const val TYPE_PE_SDK = 2

    /**
     * 上传
     */
    private val uploadedRetrofit: Retrofit =
        Retrofit.Builder()
            .baseUrl(FlowSdkInit.flowConfig.baseUploadUrl)
            .client(
                OkHttpClient.Builder().apply {
                    // Three-hour limits on connect, read and write leave room for long uploads and
                    // slow responses.
                    connectTimeout(3, TimeUnit.HOURS)
                    readTimeout(3, TimeUnit.HOURS)
                    writeTimeout(3, TimeUnit.HOURS)
                }.build()
            ).addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * 默认
     */
    private val peRetrofit: Retrofit = Retrofit.Builder().baseUrl(FlowSdkInit.flowConfig.baseUrl)
        .client(
            OkHttpClient.Builder().apply {
                // No write timeout is set, so OkHttp's default applies to this client.
                readTimeout(30, TimeUnit.SECONDS)
                connectTimeout(30, TimeUnit.SECONDS)
            }.build()
        ).addConverterFactory(GsonConverterFactory.create()).build()

    /**
     * Only TYPE_UPLOAD picks the upload client. TYPE_DEFAULT, TYPE_PE_SDK or any other number,
     * such as 5, falls through to peRetrofit.
     */
    fun <T> create(type: Int, serviceClass: Class<T>) = when(type){
        TYPE_UPLOAD -> uploadedRetrofit.create(serviceClass)
        else -> peRetrofit.create(serviceClass)
    }

    inline fun <reified T> create(type: Int = TYPE_DEFAULT): T = create(type, T::class.java)

}
