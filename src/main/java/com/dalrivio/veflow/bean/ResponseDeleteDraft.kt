/*
 * Carries only a status code and message, with no data payload.
 */
package com.dalrivio.veflow.bean

data class ResponseDeleteDraft(
    val code: Int,
    val msg: String
)
