/*
 * Response whose "data" key holds a single string, beside code and msg.
 */
package com.dalrivio.veflow.bean

import com.google.gson.annotations.SerializedName

data class ResponseUpdateDraft(
    val code: Int,
    val msg: String,
    @SerializedName("data") val data: String
)
