/*
 * Loads category items for one Sort. init stores the sort, refreshCategoryData posts it, and a
 * switchMap turns it into a CategorySource request. Loaded items are cached with setCategoryList
 * and cleared by release.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource
import kotlinx.coroutines.Dispatchers

class CategoryDataViewModel : ViewModel() {

    private var _sort: Sort? = null
    private val _sortLiveData = MutableLiveData<Sort?>()

    fun init(sort: Sort?) {
        _sort = sort
    }

    val sort: Sort?
        get() = _sort

    private val _categoryList = arrayListOf<CategoryInfo>()
    private val _dataLiveData = _sortLiveData.switchMap {
        val data = it?.run {
            CategorySource.getCategoryData(type, id)
        }
        // A null sort gives a one-shot failure Result instead of a request, so observers still get
        // a Result.
        data ?: liveData(Dispatchers.IO) {
            emit(Result.failure(Exception("sort is none")))
        }
    }

    val categoryList: MutableList<CategoryInfo>
        get() = _categoryList

    val dataLiveData: LiveData<Result<List<CategoryInfo>>>
        get() = _dataLiveData

    fun setCategoryList(list: List<CategoryInfo>) {
        _categoryList.clear()
        _categoryList.addAll(list)
    }

    /**
     * Nothing loads until this runs, since _sortLiveData starts empty; init alone fetches nothing.
     */
    fun refreshCategoryData() {
        _sortLiveData.postValue(_sort)
    }


    fun release() {
        _categoryList.clear()
    }
}
