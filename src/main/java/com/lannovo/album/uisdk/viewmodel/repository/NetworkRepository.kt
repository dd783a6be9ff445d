/*
 * Builds request parameter maps for the material, sort and font lists and runs the matching
 * Retrofit calls as suspend functions. Each public function picks a map builder, passes the map to
 * a service object made once by RetrofitCreator, and suspends in await until the callback fires.
 * The three map builders share the app key, version, os and language entries and differ only in
 * the type value and one last entry. Failures, including responses without a body, reach callers
 * as thrown exceptions.
 */
package com.lannovo.album.uisdk.viewmodel.repository

import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.album.uisdk.api.MaterialLibraryApi
import com.lannovo.album.uisdk.api.RetrofitCreator
import com.lannovo.album.uisdk.api.TtfApi
import com.lannovo.album.uisdk.bean.ResponseData
import com.lannovo.album.uisdk.bean.ResponseSort
import com.lannovo.api.ChangeLanguageHelper
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NetworkRepository {
    private const val ANDROID = "android"
    private const val APP_KEY = "appkey"
    private const val OS = "os"
    private const val LANG = "lang"
    private const val VER = "ver"
    private const val TYPE = "type"
    private const val CATEGORY = "category"

    private const val VER_MIN = "ver_min"

    private const val LANGUAGE_CN = "cn"
    private const val LANGUAGE_EN = "en"

    /**
     * Created once, when the object is first used, and shared by both material requests.
     */
    private val materialLibraryApi = RetrofitCreator.create(MaterialLibraryApi::class.java)

    private val ttfApi = RetrofitCreator.create(TtfApi::class.java)

    /**
     * Suspends until the Retrofit call finishes; a null body is reported as a failure.
     */
    private suspend fun <T> Call<T>.await(): T {
        // suspendCoroutine hands the caller's continuation to the callback, which must resume it
        // exactly once, either with the body or with an exception.
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }

                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Retrofit leaves the body null for non-2xx responses, so an HTTP error status
                    // ends in the exception branch below rather than returning a value.
                    val body = response.body()
                    if (body != null) continuation.resume(body)
                    else {
                        continuation.resumeWithException(
                            RuntimeException("response body is null")
                        )
                    }

                }

            })
        }

    }

    private fun getMaterialMap(category: String): Map<String, String> {
        // linkedMapOf keeps insertion order, so the entries reach the API call in the order they
        // are added here.
        val map = linkedMapOf<String, String>()
        map[APP_KEY] = AlbumSdkInit.APP_KEY
        map[VER] = AlbumSdkInit.version
        map[OS] = ANDROID
        // The language is read again on every request, so switching language between calls changes
        // lang: cn when isZh is true for the SDK context, en otherwise.
        val languageType = if (ChangeLanguageHelper.isZh(AlbumSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[LANG] = languageType
        map[TYPE] = "cloud_video"
        map[CATEGORY] = category
        return map
    }

    private fun getSortMap(minVer: String): Map<String, String> {
        val map = linkedMapOf<String, String>()
        map[APP_KEY] = AlbumSdkInit.APP_KEY
        map[VER] = AlbumSdkInit.version
        map[OS] = ANDROID
        val languageType = if (ChangeLanguageHelper.isZh(AlbumSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[LANG] = languageType
        map[TYPE] = "cloud_video"
        // Differs from getMaterialMap only here: ver_min takes the place of category.
        map[VER_MIN] = minVer
        return map
    }

    private fun getTtfMap(): Map<String, String> {
        val map = linkedMapOf<String, String>()
        map[APP_KEY] = AlbumSdkInit.APP_KEY
        map[VER] = AlbumSdkInit.version
        map[OS] = ANDROID
        val languageType = if (ChangeLanguageHelper.isZh(AlbumSdkInit.context)) {
            LANGUAGE_CN
        } else {
            LANGUAGE_EN
        }
        map[LANG] = languageType
        // Font requests send their own type value and have neither a category nor a ver_min entry.
        map[TYPE] = "font_family_2"
        return map
    }

    /**
     * Throws whatever await throws; the source objects turn these exceptions into Result.failure.
     */
    suspend fun getMaterialData(category: String): ResponseData = materialLibraryApi.getMaterialLibraryData(getMaterialMap(category)).await()

    suspend fun getMaterialSort(minVer: String): ResponseSort = materialLibraryApi.getMaterialLibrarySort(getSortMap(minVer)).await()

    suspend fun getTtfData(): ResponseData = ttfApi.getTtfList(getTtfMap()).await()
}
