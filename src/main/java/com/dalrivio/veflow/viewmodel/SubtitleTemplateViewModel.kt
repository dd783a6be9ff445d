/*
 * Loads the "text_template" sorts whenever the inherited minVer changes, passing its value to
 * getSortData. It also holds the subtitle template currently chosen, which setCurrent posts from
 * any thread.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.SubtitleExtInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class SubtitleTemplateViewModel : BaseViewModel<Sort>() {

    /**
     * 当前的字幕模板
     */
    var currentSubtitleTemplate = MutableLiveData<SubtitleExtInfo>()

    val sortLiveData: LiveData<Result<List<Sort>>> = minVer.switchMap {
        CategorySource.getSortData("text_template", it)  // 字幕模板
    }

    fun setCurrent(info: SubtitleExtInfo?) {
        currentSubtitleTemplate.postValue(info)
    }

}
