/*
 * Turns NetworkRepository requests into LiveData of Result for sort lists and category item lists.
 * Each public method hands a suspend block to fire. fire runs that block in a liveData builder on
 * the IO dispatcher and emits exactly one Result. A response code of 0 counts as success. Any
 * other code becomes a failure whose message carries the code and msg. Each call builds a fresh
 * LiveData, so the request runs once per call after it is observed.
 */
package com.dalrivio.veflow.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.ResponseData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.repository.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object CategorySource {
    /**
     * Any Exception thrown by the block is caught and emitted as Result.failure, so observers
     * always get a single Result rather than a thrown error.
     */
    private fun <T> fire(content: CoroutineContext, block: suspend () -> Result<T>) =
        liveData(content) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure<T>(e)
            }
            emit(result)
        }

    /**
     * Returns the sorts field unchanged on success.
     */
    fun getSortData(type: String, minVer: String): LiveData<Result<List<Sort>>> =
        fire(Dispatchers.IO) {
            val result = NetworkRepository.getSort(type, minVer)
            if (result.code == 0) {
                Result.success(result.sorts)
            } else {
                Result.failure(RuntimeException("response status is ${result.code} and ${result.msg}"))
            }
        }

    fun getCategoryData(type: String, category: String): LiveData<Result<List<CategoryInfo>>> =
        fire(Dispatchers.IO) {
            val responseData: ResponseData = NetworkRepository.getCategoryData(type, category)
            if (responseData.code == 0) {
                val dataList: List<NetworkData> = responseData.dataList
                val networkList: MutableList<CategoryInfo> = ArrayList()
                for (networkData in dataList) {
                    // keep only the text inside full-width parentheses, if any
                    val start = networkData.name.indexOf("（")
                    val end = networkData.name.indexOf("）")
                    // Worked case: "Abc（Def）" gives start 3 and end 7, so the name becomes "Def".
                    // The name is kept whole when "（" is missing, when "）" is missing (end is -1),
                    // when "）" comes first, or when the parentheses are empty.
                    if (start < 0 || start >= end - 1) {
                        networkList.add(CategoryInfo(networkData))
                    } else {
                        // This overwrites name on the NetworkData object from the response itself,
                        // before it is wrapped.
                        networkData.name = networkData.name.substring(start + 1, end)
                        networkList.add(CategoryInfo(networkData))
                    }
                }
                Result.success(networkList)
            } else {
                Result.failure(RuntimeException("response status is ${responseData.code} and ${responseData.msg}"))
            }
        }

    /**
     * Unlike getCategoryData, names are passed through unchanged.
     */
    fun getData(type: String): LiveData<Result<List<CategoryInfo>>> =
        fire(Dispatchers.IO) {
            val responseData = NetworkRepository.getData(type)
            if (responseData.code == 0) {
                val response: List<NetworkData> = responseData.dataList
                val networkList: MutableList<CategoryInfo> = ArrayList()
                for (networkData in response) {
                    networkList.add(CategoryInfo(networkData))
                }
                Result.success(networkList)
            } else {
                Result.failure(RuntimeException("response status is ${responseData.code} and ${responseData.msg}"))
            }
        }
}
