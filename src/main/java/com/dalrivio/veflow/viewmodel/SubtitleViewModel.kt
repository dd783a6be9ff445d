/*
 * Holds the subtitle-editing state for several asset tabs: the selected subtitle, bubble styles,
 * animated subtitles, flower text and preset styles. Each tab's LiveData is a switchMap over a
 * string trigger, so writing a trigger value re-runs the lambda and swaps in a freshly loaded
 * source. The inherited minVer drives the bubble list. Each stream also has a plain list that the
 * screen fills through its set method and reads back through its get method.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.CategoryInfo
import com.dalrivio.veflow.bean.data.SubtitleInfo
import com.dalrivio.veflow.bean.info.PresetStyle
import com.dalrivio.veflow.viewmodel.source.AssetSource
import com.dalrivio.veflow.viewmodel.source.CategorySource

/**
 * 字幕字体
 */
class SubtitleViewModel : BaseViewModel<Sort>() {

    var currentSubtitle = MutableLiveData<SubtitleInfo>()

    /**
     * Uses postValue, so this may be called off the main thread. Observers see the value, null
     * included, only after the main thread dispatches it.
     */
    fun setCurrent(info: SubtitleInfo?) {
        currentSubtitle.postValue(info)
    }

    // region 字幕样式（气泡样式）

    private val _bubbleSortLiveData =
        minVer.switchMap { CategorySource.getSortData("text", it) }
    val bubbleLiveData: LiveData<Result<List<Sort>>>
        get() = _bubbleSortLiveData
    // endregion

    // region 动画字幕
    private val _animMinVer = MutableLiveData("0")
    private val _animList = arrayListOf<Sort>()

    /**
     * The trigger value is passed on as the minimum version of the sort request.
     */
    val animLiveData: LiveData<Result<List<Sort>>> = _animMinVer.switchMap {
        CategorySource.getSortData("ani_subtitle", it)
    }

    fun refreshAnim() {
        _animMinVer.value = "0"
    }

    fun setAnimList(list: List<Sort>) {
        _animList.clear()
        _animList.addAll(list)
    }

    /**
     * Returns the held list itself, so changes the caller makes show up in later reads and are
     * wiped by the next setAnimList.
     */
    fun getAnimList(): MutableList<Sort> {
        return _animList
    }
    // endregion

    // region 花字
    private val _flowerMinVer = MutableLiveData("0")
    private val _flowerList = arrayListOf<CategoryInfo>()

    /**
     * The lambda ignores the trigger value, which only marks when to load again.
     */
    val flowerLiveData: LiveData<Result<List<CategoryInfo>>> =
        _flowerMinVer.switchMap {
            CategorySource.getData("flower")
        }

    fun refreshFlower() {
        _flowerMinVer.value = ""
    }

    fun setFlowerList(list: List<CategoryInfo>) {
        _flowerList.clear()
        _flowerList.addAll(list)
    }

    fun getFlowerList(): MutableList<CategoryInfo> {
        return _flowerList
    }
    // endregion

    // region 预设字幕
    private val _presetMinVer = MutableLiveData("0")
    private val _presetList = arrayListOf<PresetStyle>()

    val presetLiveData: LiveData<List<PresetStyle>> = _presetMinVer.switchMap {
        AssetSource.presetStyleAll as LiveData<List<PresetStyle>>
    }

    fun refreshPreset() {
        _presetMinVer.value = ""
    }

    fun setPresetList(list: List<PresetStyle>) {
        _presetList.clear()
        _presetList.addAll(list)
    }

    fun getPresetList(): MutableList<PresetStyle> {
        return _presetList
    }
    // endregion
}
