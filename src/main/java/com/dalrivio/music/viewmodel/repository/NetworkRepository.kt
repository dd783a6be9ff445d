/*
 * Wraps the Retrofit MusicApi in suspend functions that fetch a music list, a paged music list and
 * the category list. Each public function builds a fresh query map from MusicSdkInit values and
 * the current language, then passes it to the matching MusicApi call. It then suspends in await
 * until Retrofit's callback delivers a non-null body or an error. The only shared state is
 * musicApi, created once by RetrofitCreator when the object is first used.
 */
package com.dalrivio.music.viewmodel.repository

import com.lannovo.api.ChangeLanguageHelper
import com.dalrivio.music.api.MusicApi
import com.dalrivio.music.api.RetrofitCreator
import com.dalrivio.music.bean.ResponseData
import com.dalrivio.music.bean.ResponsePageData
import com.dalrivio.music.bean.ResponseSort
import com.dalrivio.music.entry.MusicSdkInit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object NetworkRepository {
    /**
     * These are query parameter names; ANDROID and the LANGUAGE_ constants below are values sent
     * under them.
     */
    private const val APP_KEY = "appkey"
    private const val VER = "ver"
    private const val OS = "os"
    private const val LANG = "lang"
    private const val TYPE = "type"
    private const val CATEGORY = "category"
    private const val VER_MIN = "ver_min"
    private const val PAGE_NUM = "page_num"

    private const val ANDROID = "android"
    private const val LANGUAGE_CN = "cn"
    private const val LANGUAGE_EN = "en"

    private val musicApi = RetrofitCreator.create(MusicApi::class.java)

    /**
     * Bridges Retrofit's enqueue callback to a suspension, so the coroutine either resumes with
     * the parsed body or throws. Retrofit returns a null body for non-2xx responses, so those
     * reach the caller as the RuntimeException below. Network and conversion failures are rethrown
     * unchanged from onFailure.
     */
    private suspend fun <T> await(call: Call<T>): T {
        return suspendCoroutine { continuation ->
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    if (body != null)
                        continuation.resume(body)
                    else
                        continuation.resumeWithException(
                            RuntimeException(
                                "response " +
                                        "body is null"
                            )
                        )
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }

    /**
     * 获取音乐
     */
    private fun getMusicMap(category: String) = mutableMapOf<String, String>().apply {
        // Inside with(MusicSdkInit), bare names such as APP_KEY, version and context resolve
        // against MusicSdkInit before this object. The map key is therefore qualified as
        // NetworkRepository.APP_KEY so that it stays "appkey".
        with(MusicSdkInit) {
            this@apply[NetworkRepository.APP_KEY] = APP_KEY
            this@apply[VER] = version
            this@apply[OS] = ANDROID
            // The value is "cn" when ChangeLanguageHelper reports Chinese for MusicSdkInit's
            // context and "en" otherwise. It is checked on every call, so a language change
            // applies to the next request.
            this@apply[LANG] = if (ChangeLanguageHelper.isZh(context))
                LANGUAGE_CN else LANGUAGE_EN
            this@apply[TYPE] = "cloud_music"
            this@apply[CATEGORY] = category
        }
    }

    /**
     * Fetches the whole category as one ResponseData; the overload that takes pageNum calls
     * getMusicPageData instead.
     */
    suspend fun getMusicData(category: String): ResponseData = await(musicApi
        .getMusicData(params = getMusicMap(category)))

    /**
     * 获取音乐分类
     */
    private fun getSortMap(minVer: String) = mutableMapOf<String, String>().apply {
        with(MusicSdkInit) {
            this@apply[NetworkRepository.APP_KEY] = APP_KEY
            this@apply[VER] = version
            this@apply[OS] = ANDROID
            this@apply[LANG] = if (ChangeLanguageHelper.isZh(context))
                LANGUAGE_CN else LANGUAGE_EN
            // The literal "type" is the same key as TYPE. This map sends ver_min where the music
            // maps send category.
            this@apply["type"] = "cloud_music"
            this@apply[VER_MIN] = minVer
        }
    }

    suspend fun getMusicSort(minVer: String): ResponseSort = await(
        musicApi
            .getMusicSort(
                params = getSortMap(minVer)
            )
    )

    /**
     * 以分页的形式获取音乐
     */
    suspend fun getMusicData(category: String,pageNum: Int): ResponsePageData
            = await(musicApi.getMusicPageData(params =
                    getMusicMap(category, pageNum)))

    /**
     * Holds the same fields as the one-argument map plus page_num as a decimal string, e.g.
     * pageNum 3 becomes "3". No range is checked here.
     */
    private fun getMusicMap(category: String, pageNum: Int)
        = mutableMapOf<String, String>().apply {
            with(MusicSdkInit) {
                this@apply[NetworkRepository.APP_KEY] = APP_KEY
                this@apply[VER] = version
                this@apply[OS] = ANDROID
                this@apply[LANG] = if (ChangeLanguageHelper.isZh(context))
                    LANGUAGE_CN else LANGUAGE_EN
                this@apply[TYPE] = "cloud_music"
                this@apply[CATEGORY] = category
                this@apply[PAGE_NUM] = pageNum.toString()
            }
    }
}
