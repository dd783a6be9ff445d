/*
 * Gson maps a response's code, message and "data" array of NetworkData.
 */
package com.dalrivio.veflow.bean

import com.google.gson.annotations.SerializedName

data class ResponseData(
    val code: Int,
    val msg: String,
    @SerializedName("data") val dataList: List<NetworkData>
)
