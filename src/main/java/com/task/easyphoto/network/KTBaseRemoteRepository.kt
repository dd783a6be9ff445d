/*
 * Turns suspend network calls into ResultKT values so callers branch on Success or Error instead
 * of catching. Each wrapper runs the call once inside try. A thrown Exception becomes Error
 * carrying that exception. A returned response is checked against one success code: 10000, 0 or 1
 * on code, or 200 on BaseApiEntity2. Any other code becomes Error with the server text and no
 * exception. cloudControl alone adds no handling and lets failures propagate.
 */
package com.task.easyphoto.network

import com.task.easyphoto.Constant.BaseApiEntity
import com.task.easyphoto.Constant.BaseApiEntity2

open class KTBaseRemoteRepository() {

    suspend fun <T : Any> safeApiCall(call: suspend () -> T): ResultKT<T> {
        return try {
            // No response check: any returned value counts as success, so only thrown exceptions
            // yield Error.
            ResultKT.Success(call())
        } catch (e: Exception) {
            // A null exception message becomes the string "null" through toString.
            ResultKT.Error(e, e.message.toString())
        }
    }

    /**
     * Runs the call directly, so thrown exceptions reach the caller and the result is not wrapped
     * in ResultKT.
     */
    open suspend fun cloudControl(call: suspend () -> Any?): Any? {
        return call()
    }

    open suspend fun <T : BaseApiEntity> safeApiCallFilterResults(call: suspend () -> T): ResultKT<T> {
        return try {
            val result = call()

            return if (result.code == 10000) {
                ResultKT.Success(result)
            } else {
                // A null exception marks a rejection by the server rather than a thrown failure;
                // code keeps its default 0.
                ResultKT.Error(null, result.message)
            }
        } catch (e: Exception) {
            ResultKT.Error(e, e.message.toString())
        }
    }

    open suspend fun <T : BaseApiEntity> safeApiCallFilterResultsForErasePen(call: suspend () -> T): ResultKT<T> {
        return try {
            val result = call()

            return if (result.code == 0) {
                ResultKT.Success(result)
            } else {
                ResultKT.Error(null, result.message)
            }
        } catch (e: Exception) {
            ResultKT.Error(e, e.message.toString())
        }
    }

    open suspend fun <T : BaseApiEntity> xiaomiApiCallFilterResults(call: suspend () -> T): ResultKT<T> {
        return try {
            val result = call()

            return if (result.code == 1) {
                ResultKT.Success(result)
            } else {
                ResultKT.Error(null, result.message)
            }
        } catch (e: Exception) {
            ResultKT.Error(e, e.message.toString())
        }
    }


    /**
     * 网络请求的统一处理（成功码为 10000），不对外抛任何异常。
     */
    suspend fun <T : BaseApiEntity> secureApiCall(
            call: suspend () -> T
    ): ResultKT<T> {
        return try {
            val response = call()

            //如果远程接口返回错误码，直接把错误信息返回给调用方。

            if (10000 == response.code) {
                ResultKT.Success(response)
            } else {
                ResultKT.Error(null, response.message)
            }
        } catch (throwable: Exception) {
            ResultKT.Error(throwable, throwable.message.toString())
        }
    }

    /**
     * 网络请求的统一处理（成功码为 200），不对外抛任何异常
     */
    suspend fun <T : BaseApiEntity2> secureApiCall2(
            call: suspend () -> T
    ): ResultKT<T> {
        return try {
            val response = call()

            //如果远程接口返回错误码，直接把错误信息返回给调用方。

            if (200 == response.code) {
                ResultKT.Success(response)
            } else {
                // BaseApiEntity2 carries its error text in msg rather than message.
                ResultKT.Error(null, response.msg)
            }
        } catch (throwable: Exception) {
            ResultKT.Error(throwable, throwable.message.toString())
        }
    }
}
