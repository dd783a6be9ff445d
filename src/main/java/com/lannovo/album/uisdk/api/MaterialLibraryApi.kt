/*
 * Retrofit service for the material library: both calls POST form-encoded fields taken from the
 * map to paths relative to the Retrofit base URL.
 */
package com.lannovo.album.uisdk.api

import com.lannovo.album.uisdk.bean.ResponseData
import com.lannovo.album.uisdk.bean.ResponseSort
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MaterialLibraryApi {
    @FormUrlEncoded
    @POST("api/v1/file/list")
    fun getMaterialLibraryData(@FieldMap map: Map<String, String>): Call<ResponseData>

    @FormUrlEncoded
    @POST("api/v1/type/list")
    fun getMaterialLibrarySort(@FieldMap map: Map<String, String>): Call<ResponseSort>
}
