/*
 * A sealed result that is either Success holding the data or Error holding an optional exception,
 * a message and a code defaulting to 0; toString shows only the data or the exception.
 */
package com.task.easyphoto.network

sealed class ResultKT<out T : Any> {

    data class Success<out T : Any>(val data: T) : ResultKT<T>()

    data class Error(
            val exception: Exception?,
            val message: String,
            val code: Int? = 0
    ) : ResultKT<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
        }
    }
}
