/*
 * Retrofit interface for three form-encoded POST endpoints. Each takes its form fields as a map
 * and returns a Call that the caller must execute or enqueue.
 */
package com.dalrivio.music.api

import com.dalrivio.music.bean.ResponseData
import com.dalrivio.music.bean.ResponsePageData
import com.dalrivio.music.bean.ResponseSort
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The music catalogue (type cloud_music) of the resource server. */
interface MusicApi {
    /**
     * Files of one query; the answer is a ResponseData list.
     */
    @FormUrlEncoded
    @POST("api/v1/file/list")
    fun getMusicData(@FieldMap params: Map<String, String>): Call<ResponseData>

    /**
     * Category list as ResponseSort.
     */
    @FormUrlEncoded
    @POST("api/v1/type/list")
    fun getMusicSort(@FieldMap params: Map<String, String>): Call<ResponseSort>

    /**
     * One page of files plus the last page number, as ResponsePageData.
     */
    @FormUrlEncoded
    @POST("api/v1/file/page")
    fun getMusicPageData(@FieldMap params: Map<String, String>): Call<ResponsePageData>
}
