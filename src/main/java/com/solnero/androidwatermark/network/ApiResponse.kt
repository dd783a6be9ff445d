package com.solnero.androidwatermark.network

/* Result of an app-server call: the answer, or the error text (and the server's code). */
sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()
    data class Error(val throwable: Throwable?, val errorMessage: String, val errorCode: Int = 0) : ApiResponse<Nothing>()
}
