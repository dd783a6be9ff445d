package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.viewmodel.source.CategorySource

class EffectViewModel : BaseViewModel<Sort>() {

    /**
     * Each new minVer value replaces the previous "specialeffects" request; observers get only the
     * latest result.
     */
    private val _sortLiveData = Transformations.switchMap(minVer) {
        CategorySource.getSortData(type = "specialeffects", it)
    }

    val sortLiveData: LiveData<Result<List<Sort>>>
        get() = _sortLiveData

}
