/*
 * Shares the current collage between observers; setCurrent uses postValue, so it works off the
 * main thread and accepts null.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalrivio.veflow.bean.data.CollageInfo

class CollageViewModel : ViewModel() {

    var currentCollage = MutableLiveData<CollageInfo>()

    fun setCurrent(info: CollageInfo?) {
        currentCollage.postValue(info)
    }
}
