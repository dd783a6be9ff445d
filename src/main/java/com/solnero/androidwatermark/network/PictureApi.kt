/*
 * RxJava Retrofit calls to the picture server; each Observable sends its request only when it is
 * subscribed.
 */
package com.solnero.androidwatermark.network

import com.solnero.androidwatermark.model.PortraitImageEntity
import com.solnero.androidwatermark.model.RemoteImageEntity
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

/* The picture server: person cut-out (upload or base64) and watermark removal inside rectangles. */
interface PictureApi {
    @Multipart
    @POST("picture/portrait")
    fun uploadPortrait(@QueryMap params: Map<String, @JvmSuppressWildcards Any>, @Part("file\"; filename=\"image.jpg") file: RequestBody): Observable<PortraitImageEntity>

    @POST("picture/segment")
    fun segmentPortrait(@Body body: RequestBody): Observable<RemoteImageEntity>

    @POST("picture/rectangle")
    fun processRectangle(@Body body: RequestBody): Observable<RemoteImageEntity>
}
