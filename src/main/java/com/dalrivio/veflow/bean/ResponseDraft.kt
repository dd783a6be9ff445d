/*
 * Gson fills draftList from the JSON "data" key, a CloudDraft list.
 */
package com.dalrivio.veflow.bean

import com.google.gson.annotations.SerializedName

data class ResponseDraft(
    val code: Int,
    val msg: String,
    @SerializedName("data") val draftList: List<CloudDraft>
)
