package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class AnimViewModel : BaseViewModel<Sort>() {

    /**
     * Each new minVer value replaces the previous "animate" sort request, so only the latest
     * result reaches observers.
     */
    private val _sortLiveData = Transformations.switchMap(minVer) {
        CategorySource.getSortData(type = "animate", it)
    }

    val sortLiveData: LiveData<Result<List<Sort>>>
        get() = _sortLiveData

}
