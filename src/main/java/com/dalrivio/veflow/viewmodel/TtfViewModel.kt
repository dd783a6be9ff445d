/*
 * Exposes the font category list as a LiveData that reloads font data whenever the inherited
 * minVer emits; the emitted value itself is not used.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class TtfViewModel : BaseViewModel<CategoryInfo>() {
    private val _ttfLiveData = minVer.switchMap { CategorySource.getData("font") }
    val ttfLiveData: LiveData<Result<List<CategoryInfo>>>
        get() = _ttfLiveData
}
