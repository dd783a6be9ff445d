/*
 * Every field is nullable, so values missing from the input stay null here.
 */
package com.solnero.androidwatermark.model

data class GoWatermarkVideo(
    val errorMes: String?,
    val has_times: Int?,
    val result: Array<String>?,
    val status_code: Int?
)
