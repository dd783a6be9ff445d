/*
 * Sends images to a picture-processing service and reports back the link to a result image. The
 * init block replaces the base class's Retrofit with one that uses 30-second timeouts and BASIC
 * HTTP logging, so every service created afterwards goes through that client. Three calls do the
 * work: a file upload for portraits, base64 portrait segmentation and base64 rectangle processing.
 * Each runs on the io scheduler and delivers its reply to an observer on the main thread. Each
 * observer turns a non-null link into onSuccess, and a null link or any error into onFailure, on
 * the caller's PictureCallback.
 */
package com.solnero.androidwatermark.download

import android.app.Activity
import com.google.gson.Gson
import com.solnero.androidwatermark.model.Coordinates
import com.solnero.androidwatermark.model.PortraitImageEntity
import com.solnero.androidwatermark.model.RemoteImageEntity
import com.solnero.androidwatermark.network.PictureApi
import com.solnero.androidwatermark.settings.UserManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

class PictureApiClient(activity: Activity, baseUrl: String) :
    BaseApiClient(activity, baseUrl) {

    /**
     * This runs after BaseApiClient's init, so the 60-second client built there is replaced by
     * this one.
     */
    init {
        // 指定Retrofit的OkHttpClient
        // 设置日志拦截器并设置日志级别。
        val logging = HttpLoggingInterceptor().apply {
            // BASIC logs only request and response lines, not headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }

        val client = OkHttpClient.Builder().apply {
            // 设置连接超时时间
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            addInterceptor(
                logging
            )
        }.build()

        retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
    }

    /**
     * The caller's params are passed through as given, without the account, token or signing step
     * the other two calls add. The reply's segment_image_url goes to the callback.
     */
    fun uploadPortraitImage(
        params: Map<String, Any>,
        file: File,
        pictureGeneralCallback: PictureCallback
    ) {
        //文件专用的请求体
        val fileRequestBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        createService(PictureApi::class.java)
            .uploadPortrait(
                params, fileRequestBody
            ).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PortraitSegmentObserver(pictureGeneralCallback))
    }

    /**
     * 分割人像图片（base64）
     */
    fun segmentPortraitImage(imageBase64: String, pictureGeneralCallback: PictureCallback) {
        // The same account and token pattern as the other JSON calls, with the base64 image added
        // before signing.
        val params: MutableMap<String, Any> = HashMap()
        params["account"] = UserManager.getUserInfo().username
        params["usertoken"] = UserManager.getUserInfo().usertoken
        params["image"] = imageBase64
        val converStr = Gson().toJson(
            UserManager.buildSignedParams(params)
        )
        val requestBody: RequestBody =
            converStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        createService(PictureApi::class.java)
            .segmentPortrait(requestBody).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ImageUrlObserver(pictureGeneralCallback))
    }

    /**
     * 处理矩形图片（base64）
     */
    fun processRectangleImage(
        imageBase64: String,
        rectangle: List<Coordinates>,
        pictureGeneralCallback: PictureCallback
    ) {
        val params: MutableMap<String, Any> = HashMap()
        params["account"] = UserManager.getUserInfo().username
        params["usertoken"] = UserManager.getUserInfo().usertoken
        params["image"] = imageBase64
        // Gson serializes the list as a JSON array of Coordinates objects inside the signed body.
        params["rectangle"] = rectangle
        val converStr = Gson().toJson(
            UserManager.buildSignedParams(params)
        )
        val requestBody: RequestBody =
            converStr.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        createService(PictureApi::class.java)
            .processRectangle(requestBody).subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RectangleImageObserver(pictureGeneralCallback))
    }



    /**
     * Reads image_link from a RemoteImageEntity. RectangleImageObserver below does the same on the
     * same type.
     */
    class ImageUrlObserver(private val callback: PictureCallback) :
        Observer<RemoteImageEntity> {
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * A reply that parses but has no image_link counts as a failure, not a success.
         */
        override fun onNext(t: RemoteImageEntity) {
            val imageLink = t.image_link
            if (imageLink != null) {
                callback.onSuccess(imageLink)
            } else {
                callback.onFailure()
            }
        }

        override fun onError(e: Throwable) {
            callback.onFailure()
        }

        /**
         * Nothing happens here, so a call that completes without emitting any item never reaches
         * the callback.
         */
        override fun onComplete() {
        }


    }
    class PortraitSegmentObserver(private val callback: PictureCallback) :
        Observer<PortraitImageEntity> {
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * Reads segment_image_url rather than image_link, since the upload reply is a different
         * entity.
         */
        override fun onNext(t: PortraitImageEntity) {
            val imageLink = t.segment_image_url
            if (imageLink != null) {
                callback.onSuccess(imageLink)
            } else {
                callback.onFailure()
            }
        }

        override fun onError(e: Throwable) {
            callback.onFailure()
        }

        override fun onComplete() {
        }


    }

    class RectangleImageObserver(private val callback: PictureCallback) :
        Observer<RemoteImageEntity> {
        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: RemoteImageEntity) {
            val imageLink = t.image_link
            if (imageLink != null) {
                callback.onSuccess(imageLink)
            } else {
                callback.onFailure()
            }
        }

        override fun onError(e: Throwable) {
            callback.onFailure()
        }

        override fun onComplete() {
        }


    }

    /**
     * For each delivered reply or error, the observers above call exactly one of these two
     * methods.
     */
    interface PictureCallback {
        fun onSuccess(imageLink: String)

        fun onFailure()
    }

}
