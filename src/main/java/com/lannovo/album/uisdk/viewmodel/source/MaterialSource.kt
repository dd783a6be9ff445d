/*
 * Turns repository calls into LiveData that emits one Result per request, with the network work on
 * the IO dispatcher. fire runs each block inside the liveData builder and turns any thrown
 * exception into Result.failure. Each public function maps a response code of 0 to success and any
 * other code to a failure that carries code and msg.
 */
package com.lannovo.album.uisdk.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.album.uisdk.bean.MaterialInfo
import com.lannovo.album.uisdk.bean.Sort
import com.lannovo.album.uisdk.viewmodel.repository.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object MaterialSource {

    /**
     * The block starts once the returned LiveData has an active observer, and each run emits one
     * value.
     */
    private fun<T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData<Result<T>>(context) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure(e)
            }
            emit(result)
        }

    fun getMaterialData(category: String): LiveData<Result<List<MaterialInfo>>> = fire(Dispatchers.IO) {
        val response = NetworkRepository.getMaterialData(category)
        if (response.code == 0){
            val dataList = ArrayList<MaterialInfo>()
            response.dataList.forEach {
                // Each raw entry is wrapped in a MaterialInfo; an empty dataList gives an empty
                // success list.
                val materialData = MaterialInfo(it)
                dataList.add(materialData)
            }
            Result.success(dataList)
        } else{
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }

    }

    fun getMaterialSort(minVer: String): LiveData<Result<List<Sort>>> = fire(Dispatchers.IO) {
        val response = NetworkRepository.getMaterialSort(minVer)
        if (response.code == 0){
            // The sorts list is passed on as the server returned it, with no conversion.
            Result.success(response.sorts)
        } else{
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }

    }

}
