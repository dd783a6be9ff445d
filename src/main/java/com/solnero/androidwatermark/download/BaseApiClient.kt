/*
 * Builds a Retrofit instance for a given base URL, using an OkHttp client with 60-second connect,
 * read and write timeouts, Gson JSON conversion and RxJava2 call adapters. createService turns an
 * annotated API interface into a callable proxy. Subclasses build their own clients on top of this
 * one.
 */
package com.solnero.androidwatermark.download

import android.content.Context
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

open class BaseApiClient(context: Context, baseUrl: String) {
    /**
     * Declared var so a subclass init block, which runs after this one, can replace it;
     * createService always uses the current value.
     */
    var retrofit: Retrofit

    init {
        // 指定Retrofit的OkHttpClient
        val client = OkHttpClient.Builder().apply {
            // 设置连接超时时间
            connectTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
        }.build()

        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    fun <T : Any?> createService(service: Class<T>): T {
        return retrofit.create(service)
    }
}
