/*
 * RxJava Retrofit calls to the watermark server. The clock is a property whose getter carries
 * @GET, and each Observable sends its request only when it is subscribed.
 */
package com.solnero.androidwatermark.network

import com.solnero.androidwatermark.model.ApiEntity
import com.solnero.androidwatermark.model.GoWatermarkVideo
import com.solnero.androidwatermark.model.UtcTimeEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/* The watermark server: clock, free trials, share-link parsing, downloads. */
interface WatermarkApi {
    @get:GET("user/utctime")
    val utcTime: Observable<UtcTimeEntity>

    @POST("trial/use")
    fun useFreeTrial(@Body body: RequestBody): Observable<ApiEntity>

    /**
     * Sends the share link as the URL-encoded form field url.
     */
    @FormUrlEncoded
    @POST("video/parse")
    fun parseShareLink(@Field("url") url: String): Observable<GoWatermarkVideo>

    @Streaming
    @GET
    fun downloadStream(@Url url: String): Observable<ResponseBody>
}
