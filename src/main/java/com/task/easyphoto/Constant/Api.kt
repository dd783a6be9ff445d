package com.task.easyphoto.Constant

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import unnamed.ErasePenEntity
import unnamed.ErasePenResult
import unnamed.ImageResult

/** Erase pen server: upload of picture and mask, then an "inpaint" task made ("make") and asked for ("quest"). */
interface ApiService {
    @POST("erase/upload")
    suspend fun uploadImageFix(@Body body: MultipartBody): ErasePenEntity

    @POST("erase/task")
    suspend fun imageTaskId(@Body body: RequestBody): ImageResult

    @POST("erase/task")
    suspend fun imageResult(@Body body: RequestBody): ErasePenResult
}

/** Server base URLs: system property localserver.url, the local server by default. */
object AppConfig {
    val ERASE_HTTP: String = System.getProperty("localserver.url", "http://127.0.0.1:18080/")
    val ERASE_RESULT_HTTP: String = ERASE_HTTP
}

/** Common answer fields of the servers. */
open class BaseApiEntity {
    var code: Int = 0
    var message: String = ""
}

open class BaseApiEntity2 {
    var code: Int = 0
    var msg: String = ""
}

/** "param" of the erase task: the task type, a callback and the picture + mask URLs. */
class ErasePenDataEntity(val type: String, val callback: String, val urls: ArrayList<String>)
