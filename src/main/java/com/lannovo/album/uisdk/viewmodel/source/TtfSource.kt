/*
 * Loads the font list as LiveData emitting a single Result, with the request on the IO dispatcher.
 * It uses the same fire wrapper as MaterialSource: repository exceptions become Result.failure,
 * code 0 becomes a list of TtfInfo, and any other code becomes a failure holding code and msg.
 */
package com.lannovo.album.uisdk.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.album.uisdk.bean.TtfInfo
import com.lannovo.album.uisdk.viewmodel.repository.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object TtfSource {
    private fun<T> fire(context: CoroutineContext, block: suspend () -> Result<T>) =
        liveData<Result<T>>(context) {
            val result = try {
                block()
            } catch (e: Exception) {
                Result.failure(e)
            }
            emit(result)
        }

    fun getTtfData(): LiveData<Result<List<TtfInfo>>> = fire(Dispatchers.IO) {
        val response = NetworkRepository.getTtfData()
        if (response.code == 0){
            val dataList = ArrayList<TtfInfo>()
            response.dataList.forEach {
                // Each raw entry becomes one TtfInfo, so the result list keeps the server's order
                // and size.
                val materialData = TtfInfo(it)
                dataList.add(materialData)
            }
            Result.success(dataList)
        } else{
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }

    }
}
