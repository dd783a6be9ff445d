/*
 * Gson fills sorts from the JSON "data" array, alongside code and msg.
 */
package com.dalrivio.veflow.bean

import com.google.gson.annotations.SerializedName

data class ResponseSort(
    val code: Int,
    val msg: String,
    @SerializedName("data") val sorts: List<Sort>
)
