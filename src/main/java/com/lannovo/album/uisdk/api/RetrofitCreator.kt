/*
 * Builds a single Retrofit instance with Gson conversion and 30-second read and write timeouts,
 * then hands out service proxies from it. A nested interceptor can add shared parameters to
 * requests: form fields for POST and query parameters for GET.
 */
package com.lannovo.album.uisdk.api

import android.text.TextUtils

import com.lannovo.album.api.AlbumSdkInit

import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCreator {

    private val retrofit: Retrofit

    /**
     * An object's init runs on first access, so AlbumSdkInit's config and base URL must be ready
     * before the first create call.
     */
    init {
        retrofit = Retrofit.Builder()
            .baseUrl(AlbumSdkInit.getAlbumConfig().baseUrl)
            .client(OkHttpClient.Builder().apply {
                readTimeout(30, TimeUnit.SECONDS)  //设置读取超时时间
                writeTimeout(30, TimeUnit.SECONDS)  //设置写的超时时间
            }.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    /**
     * The reified type lets callers write create<Service>() in place of passing the class.
     */
    inline fun <reified T> create(): T = create(T::class.java)

    //添加公共参数的拦截器
    class AppKeyInterceptor : Interceptor {
        // Methods other than POST and GET pass through unchanged.
        override fun intercept(chain: Interceptor.Chain): Response {
            var original = chain.request()
            val newRequest: Request
            if (TextUtils.equals(original.method, "POST")) {
                // 在 POST 请求 中添加新的请求参数
                val oldBody = original.body as FormBody?
                val newBody = FormBody.Builder().apply {
                    oldBody?.let {
                        // Existing fields are copied in order with their already-encoded names and
                        // values, then appkey, ver and lang are appended after them.
                        for (i in 0 until it.size)
                            addEncoded(it.encodedName(i), it.encodedValue(i))
                    }
                    addEncoded("appkey", AlbumSdkInit.APP_KEY)
                    addEncoded("ver", "148")
                    addEncoded("lang", "cn")
                }.build()
                newRequest = original.newBuilder().run {
                    post(newBody)
                    build()
                }
            } else if (TextUtils.equals(original.method, "GET")) {
                // 在 URL 中添加新的请求参数
                val newUrl = original.url.newBuilder().run {
                    addQueryParameter("appkey", AlbumSdkInit.APP_KEY)
                    addQueryParameter("ver", "148")
                    build()
                }
                newRequest = original.newBuilder().run {
                    url(newUrl)
                    build()
                }
            } else
                return chain.proceed(original)
            return chain.proceed(newRequest)
        }
    }
}
