/*
 * Maps a thrown network or parsing failure to a ResponseThrowable that carries an ERROR code and
 * the original throwable.
 */
package com.task.easyphoto.network

import android.net.ParseException
import android.util.MalformedJsonException
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import org.json.JSONException
import retrofit2.HttpException

object ExceptionHandle {
    //处理异常
    fun handleException(e:Throwable): ResponseThrowable {
        // Branches are checked from the top, so the first matching type wins. ConnectException
        // gets TIMEOUT_ERROR, the same code as SocketTimeoutException, and any other throwable
        // becomes UNKNOWN.
        return when{
            //协议异常
            e is HttpException -> ResponseThrowable(ERROR.HTTP_ERROR, e)
            //解析异常
            e is JsonParseException || e is JSONException ||e is ParseException||e is MalformedJsonException->
                ResponseThrowable(ERROR.PARSE_ERROR, e)
            //SSl异常
            e is SSLException ->
                ResponseThrowable(ERROR.SSL_ERROR, e)
            //超时异常
            e is SocketTimeoutException ->
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            //连接异常
            e is ConnectException ->
                ResponseThrowable(ERROR.TIMEOUT_ERROR, e)
            else -> ResponseThrowable(ERROR.UNKNOWN, e)
        }
    }
}
