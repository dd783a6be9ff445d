/*
 * Loads the "skyv" sorts keyed by minVer and counts calls to addDownModel.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class SegmentationViewModel : BaseViewModel<Sort>() {

    val sortLiveData: LiveData<Result<List<Sort>>> = minVer.switchMap {
        CategorySource.getSortData("skyv", it)
    }
    private var downloadModelNum = 0

    fun addDownModel() {
        downloadModelNum++
    }

    /**
     * True until addDownModel has run three times: after two calls 2 < 3 holds, and after three it
     * is false.
     */
    fun isCancelDownloadModel(): Boolean {
        return downloadModelNum < 3
    }

}
