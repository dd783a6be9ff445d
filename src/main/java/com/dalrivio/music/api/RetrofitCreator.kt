/*
 * Shares one Retrofit instance, built on the first create call from the base URL in MusicSdkInit's
 * config, with 30 s connect and read timeouts and Gson conversion.
 */
package com.dalrivio.music.api

import com.dalrivio.music.entry.MusicSdkInit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Retrofit on MusicSdkInit's configured base URL. */
object RetrofitCreator {
    /**
     * Built lazily, so the config must be set before the first create; later base URL changes are
     * not picked up.
     */
    private val retrofit by lazy {
        Retrofit.Builder().baseUrl(MusicSdkInit.getMusicConfig().baseUrl)
            .client(OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create()).build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
