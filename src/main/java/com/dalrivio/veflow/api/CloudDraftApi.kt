/*
 * Declares Retrofit endpoints for cloud drafts. Listing and deleting send form-encoded field maps.
 * Creating and updating send a multipart body made of extra text parts, a draft JSON part and a
 * cover part. Each method only builds a Call, so nothing is sent until the caller executes or
 * enqueues it.
 */
package com.dalrivio.veflow.api

import androidx.annotation.Keep
import com.dalrivio.veflow.bean.ResponseDeleteDraft
import com.dalrivio.veflow.bean.ResponseDraft
import com.dalrivio.veflow.bean.ResponseUpdateDraft
import com.dalrivio.veflow.bean.ResponseUploadDraft
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

@Keep
interface CloudDraftApi {

    @FormUrlEncoded
    @POST("api/v1/backup/list")
    fun getCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDraft>

    @FormUrlEncoded
    @POST("api/v1/backup/delete")
    fun deleteCloudDraft(@FieldMap map: Map<String, String>): Call<ResponseDeleteDraft>

    /**
     * Create and update share one signature; only the path and the response type differ.
     */
    @Multipart
    @POST("api/v1/backup/create")
    fun createCloudDraft(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part draftJson: MultipartBody.Part, @Part cover: MultipartBody.Part
    ): Call<ResponseUploadDraft>

    @Multipart
    @POST("api/v1/backup/update")
    fun updateCloudDraft(
        @PartMap partMap: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part draftJson: MultipartBody.Part, @Part cover: MultipartBody.Part
    ): Call<ResponseUpdateDraft>

}
