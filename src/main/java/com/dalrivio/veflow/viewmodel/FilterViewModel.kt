/*
 * Supplies the "filter" sort list, fetching it again from CategorySource each time refresh in
 * BaseViewModel sets minVer.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class FilterViewModel : BaseViewModel<Sort>() {

    private val _sortLiveData = minVer.switchMap {
        CategorySource.getSortData(type = "filter", it)
    }

    val sortLiveData: LiveData<Result<List<Sort>>>
        get() = _sortLiveData
}
