/*
 * Retrofit form POST to the same file-list path as the material library, parsed as ResponseData.
 */
package com.lannovo.album.uisdk.api

import com.lannovo.album.uisdk.bean.ResponseData
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TtfApi {
    @FormUrlEncoded
    @POST("api/v1/file/list")
    fun getTtfList(@FieldMap map: Map<String, String>): Call<ResponseData>
}
