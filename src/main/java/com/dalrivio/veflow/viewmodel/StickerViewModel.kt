/*
 * Loads static stickers ("sticker-pe") keyed by the inherited minVer and animated stickers
 * ("ani_sticker") keyed by its own _animMinVer, so each list reloads on its own. _animList caches
 * the animated result that setAnimList hands back.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.StickerInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource

class StickerViewModel : BaseViewModel<Sort>() {

    val sortLiveData: LiveData<Result<List<Sort>>> = minVer.switchMap {
        // 贴纸-static
        CategorySource.getSortData("sticker-pe", it)
    }

    /**
     * 当前贴纸
     */
    var currentSticker = MutableLiveData<StickerInfo>()

    /**
     * 动画贴纸
     */
    private val _animMinVer: MutableLiveData<String> = MutableLiveData("0")
    private val _animList = ArrayList<Sort>()
    val animLiveData: LiveData<Result<List<Sort>>> = _animMinVer.switchMap {
        // 贴纸-animation
        CategorySource.getSortData("ani_sticker", it)
    }



    fun getAnimList(): MutableList<Sort> = _animList
    fun setAnimList(list: List<Sort>) {
        _animList.clear()
        _animList.addAll(list)
    }

    fun refreshAnim() {
        // Uses setValue, so it must be called on the main thread; setting the same "0" still
        // triggers a reload.
        _animMinVer.value = "0"
    }


    fun setCurrent(info: StickerInfo?) {
        currentSticker.postValue(info)
    }
}
