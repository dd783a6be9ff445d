/*
 * Wraps the cloud draft endpoints as suspend functions that create, fetch, update and delete an
 * uploaded draft. Each call builds its parameters here: text fields become multipart form bodies,
 * and the zip and cover become named file parts. The Retrofit Call is then turned into a suspended
 * result through the private await extension. Every request carries the SDK app key, the draft's
 * uuid and the fixed type value.
 */
package com.dalrivio.veflow.viewmodel.repository

import com.dalrivio.veflow.api.CloudDraftApi
import com.dalrivio.veflow.api.RetrofitCreator
import com.dalrivio.veflow.bean.ResponseDeleteDraft
import com.dalrivio.veflow.bean.ResponseDraft
import com.dalrivio.veflow.bean.ResponseUpdateDraft
import com.dalrivio.veflow.bean.ResponseUploadDraft
import com.dalrivio.veflow.entry.FlowSdkInit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DraftRepository {
    private const val COVER = "cover"
    private const val COVER_NAME = "cover.jpg"
    private const val DURATION = "duration"
    private const val FILE = "file"
    private const val FILE_NAME = "file.zip"
    private const val NAME = "title"
    private const val UUID = "uuid"
    private const val UBID = "ubid"
    private const val APP_KEY = "appkey"
    private const val TYPE = "type"
    private const val FLOE_TYPE = "image_flow"

    /**
     * This uses the upload client (TYPE_UPLOAD), while NetworkRepository uses TYPE_PE_SDK.
     */
    private val draftApi = RetrofitCreator.create(RetrofitCreator.TYPE_UPLOAD, CloudDraftApi::class.java)

    /**
     * The zip and cover bodies are sent under the fixed part names file and cover, with the file
     * names file.zip and cover.jpg.
     */
    suspend fun createCloudDraft(
        uuid: String, duration: Float, name: String, zip: RequestBody, cover: RequestBody
    ): ResponseUploadDraft {
        return draftApi.createCloudDraft(getUpDraftMap(uuid, duration, name), getZip(zip), getCover(cover)).await()
    }

    /**
     * Delete puts ubid into the query map, while getCloudDraft leaves it out, so only uuid, app
     * key and type are sent there.
     */
    suspend fun deleteCloudDraft(uuid: String, ubid: String): ResponseDeleteDraft {
        return draftApi.deleteCloudDraft(getCloudDraftMap(uuid, ubid)).await()
    }

    suspend fun getCloudDraft(uuid: String): ResponseDraft {
        return draftApi.getCloudDraft(getCloudDraftMap(uuid)).await()
    }

    /**
     * Uses the same multipart layout as createCloudDraft, plus a ubid text part.
     */
    suspend fun updateCloudDraft(
        uuid: String, ubid: String, duration: Float, name: String, zip: RequestBody, cover: RequestBody
    ): ResponseUpdateDraft {
        return draftApi.updateCloudDraft(
            getUpDraftMap(uuid, duration, name, ubid), getZip(zip), getCover(cover)
        ).await()
    }

    /**
     * LinkedHashMap keeps insertion order, so keys go out as appkey, uuid, type and then ubid when
     * one is given. A null ubid simply omits that key.
     */
    private fun getCloudDraftMap(uuid: String, ubid: String? = null): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        map[APP_KEY] = FlowSdkInit.APP_KEY
        map[UUID] = uuid
        map[TYPE] = FLOE_TYPE
        ubid?.let { map[UBID] = it }
        return map
    }

    private fun getUpDraftMap(
        uuid: String, duration: Float, name: String, ubid: String? = null
    ): Map<String, RequestBody> {
        val map = LinkedHashMap<String, RequestBody>()
        map[APP_KEY] = RequestBody.create(MultipartBody.FORM, FlowSdkInit.APP_KEY)
        map[UUID] = RequestBody.create(MultipartBody.FORM, uuid)
        // Float.toString gives the decimal form, for example 12.5f becomes "12.5" and 3f becomes
        // "3.0".
        map[DURATION] = RequestBody.create(MultipartBody.FORM, duration.toString())
        map[NAME] = RequestBody.create(MultipartBody.FORM, name)
        map[TYPE] = RequestBody.create(MultipartBody.FORM, FLOE_TYPE)
        ubid?.let { map[UBID] = RequestBody.create(MultipartBody.FORM, it) }
        return map
    }

    private fun getZip(zip: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(FILE, FILE_NAME, zip)
    }

    private fun getCover(cover: RequestBody): MultipartBody.Part {
        return MultipartBody.Part.createFormData(COVER, COVER_NAME, cover)
    }


    /**
     * Enqueues the call asynchronously and suspends until a callback fires. A response with no
     * body, which Retrofit returns for non-2xx status codes, resumes with a RuntimeException.
     * Network or parsing failures from onFailure are rethrown to the caller as they are.
     */
    private suspend fun <T> Call<T>.await(): T {
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    if (body != null) {
                        continuation.resume(body)
                    } else {
                        continuation.resumeWithException(RuntimeException("response body is null"))
                    }
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
}
