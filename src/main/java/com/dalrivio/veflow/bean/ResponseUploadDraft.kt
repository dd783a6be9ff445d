package com.dalrivio.veflow.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the "data" object onto one CloudDraftUpload, beside code and msg.
 */
data class ResponseUploadDraft(
    val code: Int,
    val msg: String,
    @SerializedName("data") val data: CloudDraftUpload
)
