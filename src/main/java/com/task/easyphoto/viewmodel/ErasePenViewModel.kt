/*
 * Runs a three-step erase flow through two repositories. erasePen uploads each file and collects
 * the returned entities. erasePenImageResult submits those entities and publishes an image data
 * result. erasePenResultGraph fetches the final result. Each step runs inside launchDialog,
 * reports through LiveData and sends any error message to errorMessage, so callers chain the steps
 * by observing erasePenEntitys and imageDataResult.
 */
package com.task.easyphoto.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.bravotra.baselib.viewmodel.BaseViewModel
import com.task.easyphoto.network.ErasePenRepository
import com.task.easyphoto.network.ErasePenResultRepository
import com.task.easyphoto.network.ResultKT

import java.io.File

import unnamed.ErasePenEntity
import unnamed.ErasePenResult
import unnamed.ImageDataResult

class ErasePenViewModel : BaseViewModel() {

    private val erasePenRepository by lazy {
        ErasePenRepository()
    }

    private val erasePenResultRepository by lazy {
        ErasePenResultRepository()
    }

    /**
     * Shared across calls and cleared at the start of each erasePen; erasePenEntitys is given this
     * same list object, so observers see it grow.
     */
    val erasePenEntityList = arrayListOf<ErasePenEntity>()

    val errorMessage = MutableLiveData<String>()

    var erasePenEntitys = MutableLiveData<ArrayList<ErasePenEntity>>()

    var imageDataResult = MutableLiveData<ImageDataResult>()

    var erasePenResult = MutableLiveData<ErasePenResult>()

    fun erasePen(imageFiles: ArrayList<File>,context: Context) {
        //进行初始化
        erasePenEntityList.clear()
        launchDialog {
            // Files are sent one at a time; an error for one file sets errorMessage, but the loop
            // goes on with the rest.
            for (imageFile in imageFiles) {
                val it = erasePenRepository.erasePen(imageFile,context)
                when (it) {
                    is ResultKT.Success -> {
                        run {
                            erasePenEntityList.add(it.data)
                            // Set after every success, so with three successful files, observers
                            // are notified three times.
                            erasePenEntitys.value = erasePenEntityList
                        }
                    }
                    is ResultKT.Error -> {
                        errorMessage.value = it.message
                    }
                }
            }
        }
    }

    fun erasePenImageResult(erasePenEntityArray: ArrayList<ErasePenEntity>) {
        launchDialog {
            when (val it = erasePenResultRepository.erasePenTaskId(erasePenEntityArray)) {
                is ResultKT.Success -> {
                    imageDataResult.value = it.data.data
                }
                is ResultKT.Error -> {
                    Log.e("网络错误", "erasePenImageResult")
                    errorMessage.value = it.message
                }
            }
        }
    }

    fun erasePenResultGraph(imageDataResult: ImageDataResult){
        launchDialog {
            when (val it = erasePenResultRepository.erasePenResult(imageDataResult)){
                is ResultKT.Success -> {
                    val graphUrl = it.data.data.coverUrl
                    // A null coverUrl means the result is not ready yet, so the same request is
                    // repeated until a URL arrives.
                    if(graphUrl == null){
                        erasePenResultGraph(imageDataResult)
                    }else{
                        erasePenResult.value = it.data
                    }
                }
                is ResultKT.Error -> {
                    Log.e("网络错误", "erasePenResultGraph")
                    errorMessage.value = it.message
                }
            }
        }
    }
}
