/*
 * Builds JSON requests for an image inpainting service and sends them to the erase-pen result base
 * URL. Both methods put appkey, cmd and param into a map, serialise it with Gson and turn it into
 * a request body. They then get ApiService from the base repository and make the call inside
 * safeApiCallFilterResultsForErasePen, which turns the response into the returned ResultKT. The
 * make request sends two image URLs, and the quest request sends an ImageDataResult.
 */
package com.task.easyphoto.network

import com.google.gson.Gson
import com.task.easyphoto.Constant.ApiService
import com.task.easyphoto.Constant.AppConfig
import com.task.easyphoto.Constant.ErasePenDataEntity
import okhttp3.RequestBody
import unnamed.ErasePenEntity
import unnamed.ErasePenResult
import unnamed.ImageDataResult
import unnamed.ImageResult

/**
 * 擦笔结果仓库
 */
class ErasePenResultRepository:BaseRemoteRepository(AppConfig.ERASE_RESULT_HTTP) {
    /**
     * 获取擦笔结果任务
     */
    suspend fun erasePenResult(imageDataResult: ImageDataResult):ResultKT<ErasePenResult>{
        return safeApiCallFilterResultsForErasePen {
            //组装请求参数
            val data = HashMap<String,Any>().apply {
                put("appkey","YOUR_APP_KEY")
                // The cmd value picks the operation: quest here, make in erasePenTaskId.
                put("cmd","quest")
                // Gson serialises the whole ImageDataResult object nested under param.
                put("param",imageDataResult)
            }
            //转为json格式
            var param = Gson().toJson(data)
            //请求体
            val requestBody: RequestBody = jsonToRequestBody(param)
            //获取service
            val service = getService(ApiService::class.java)
            //获取响应数据
            service.imageResult(requestBody)
        }
    }

    /**
     * 获取任务id
     */
    suspend fun erasePenTaskId(imageList: ArrayList<ErasePenEntity>):ResultKT<ImageResult>{
        return safeApiCallFilterResultsForErasePen {
            //组装请求参数
            val data = HashMap<String,Any>().apply {
                put("appkey","YOUR_APP_KEY")
                put("cmd","make")
                val param1 = ArrayList<String>().apply {
                    // Only the first two entries are read. A list with fewer than two throws
                    // IndexOutOfBoundsException when the block runs, and any extra entries are
                    // ignored.
                    add(imageList[0].url)
                    add(imageList[1].url)
                }
                // Gson serialises this with the mode inpaint and the two URLs in list order.
                put("param",ErasePenDataEntity("inpaint","",param1))
            }
            //转为json格式
            var param = Gson().toJson(data)
            //请求体
            val requestBody: RequestBody = jsonToRequestBody(param)
            //获取service
            val service = getService(ApiService::class.java)
            //获取响应数据
            service.imageTaskId(requestBody)
        }
    }
}
