/*
 * Base for list screens: subclasses switchMap minVer into a load, and setDataList caches the
 * loaded items.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel<T> : ViewModel() {

    protected val minVer = MutableLiveData("0")

    private val _dataList = arrayListOf<T>()

    val dataList: MutableList<T>
        get() = _dataList

    /**
     * Uses setValue, so call it on the main thread.
     */
    fun refresh(minVer: String = "0") {
        this.minVer.value = minVer
    }

    fun setDataList(list: List<T>) {
        _dataList.clear()
        _dataList.addAll(list)
    }


}
