/*
 * Holds the mosaic currently chosen; setCurrent uses postValue, so it may be called off the main
 * thread.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.data.MosaicInfo

class MosaicViewModel : ViewModel() {

    /**
     * 当前的马赛克
     */
    var currentMosaic = MutableLiveData<MosaicInfo>()

    fun setCurrent(info: MosaicInfo?) {
        currentMosaic.postValue(info)
    }
}
