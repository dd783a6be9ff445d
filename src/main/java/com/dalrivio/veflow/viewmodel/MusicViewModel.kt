/*
 * Holds the current music choice and loads the "cloud_music" sorts through switchMap on the
 * inherited minVer, passing its value to getSortData.
 */
package com.dalrivio.veflow.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.MusicInfo
import com.dalrivio.veflow.bean.info.MusicEffectInfo
import com.dalrivio.veflow.viewmodel.source.CategorySource
import com.dalrivio.veflow.viewmodel.source.MusicSource

class MusicViewModel : BaseViewModel<Sort>() {

    /**
     * 当前的音乐
     */
    var currentMusic = MutableLiveData<MusicInfo>()

    val sortLiveData: LiveData<Result<List<Sort>>> = minVer.switchMap {
        CategorySource.getSortData("cloud_music", it)  // 云端音乐
    }

    /**
     * postValue lets this be called from any thread.
     */
    fun setCurrent(info: MusicInfo?) {
        currentMusic.postValue(info)
    }

    /**
     * Returns MusicSource's shared list itself, not a copy.
     */
    fun getMusicEffect(): MutableList<MusicEffectInfo> = MusicSource.musicEffect
}
