/*
 * Wraps a suspend call: its result becomes Success, and any Exception becomes Error with its
 * message, or "null" when it has none.
 */
package com.solnero.androidwatermark.network

open class KTBaseRemoteRepository {

    suspend fun <T> safeApiCall(call: suspend () -> T): ApiResponse<T> {
        return try {
            ApiResponse.Success(call.invoke())

        } catch (e: Exception) {
            ApiResponse.Error(e, e.message.toString())
        }
    }
}
