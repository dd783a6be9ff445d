/*
 * Trigger LiveData values (refresh flags, sort version, selected sort id) drive switchMap chains
 * that pull collected, browsed, recommended and sort data from MusicSource. Plain lists hold the
 * results that the caller passes back through the add methods. addSortList chains sort loading
 * into recommendation loading. Database writes run on the IO dispatcher in viewModelScope.
 */
package com.dalrivio.music.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.bean.NetworkData
import com.dalrivio.music.bean.Sort
import com.dalrivio.music.db.AppDatabase
import com.dalrivio.music.db.entity.Music
import com.dalrivio.music.entry.MusicSdkInit
import com.dalrivio.music.utils.MusicPathUtils
import com.dalrivio.music.viewmodel.source.MusicSource

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MusicViewModel : ViewModel() {

    internal var mMusicSource: MusicSource = MusicSource(AppDatabase.getDatabase(MusicSdkInit.context))

    init {
        val database = AppDatabase.getDatabase(MusicSdkInit.context)
        mMusicSource = MusicSource(database)
    }

    /**
     * Starting at "0" makes the collect and browsed chains load on first observation; any later
     * set makes switchMap call MusicSource again.
     */
    private val _collectRefresh = MutableLiveData("0")
    private val _browsedRefresh = MutableLiveData("0")

    private val _collectLiveData: LiveData<List<Music>> =
        _collectRefresh.switchMap {
            mMusicSource.collectList
        }

    private val _browsedLiveData: LiveData<List<Music>> =
        _browsedRefresh.switchMap {
            mMusicSource.browsedList
        }

    private val _collectList: MutableList<MusicInfo> = ArrayList()

    private val _browsedList: MutableList<MusicInfo> = ArrayList()

    private val _recommendList: MutableList<MusicInfo> = ArrayList()

    /**
     * Has no initial value, so recommendations load only after refreshCommend sets a sort id.
     */
    private val _recommendRefresh = MutableLiveData<String>()

    private val _recommendLiveData: LiveData<Result<List<MusicInfo>>> =
        _recommendRefresh.switchMap {
            mMusicSource.getMusicData(it) as LiveData<Result<List<MusicInfo>>>
        }

    private val _sortList: MutableList<Sort> = ArrayList()


    /**
     * Minimum version passed to getMusicSort; its "0" start makes sorts load on first observation,
     * and refreshSort replaces it.
     */
    private val _minVer = MutableLiveData("0")

    private val _sortLiveData: LiveData<Result<List<Sort>>> =
        _minVer.switchMap {
            mMusicSource.getMusicSort(it)
        }

    /**
     * Uses setValue, so it must run on the main thread, unlike refreshCategory's postValue.
     */
    private fun refreshCommend(id: String) {
        _recommendRefresh.value = id
    }

    fun getCollectLiveData(): LiveData<List<Music>> {
        return _collectLiveData
    }

    fun getBrowsedLiveData(): LiveData<List<Music>> {
        return _browsedLiveData
    }

    fun refreshCollect() {
        _collectRefresh.value = ""
    }

    fun refreshBrowsed() {
        _browsedRefresh.value = ""
    }

    /**
     * Flips the collected flag: a collected item is deleted from collections, any other is
     * inserted with collect true, changing the caller's object off the main thread.
     */
    fun addCollect(music: MusicInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            //做取反操作
            if (music.collect) {
                music.collect = false
                mMusicSource.deleteCollect(music)
            } else {
                music.collect = true
                mMusicSource.insertMusic(music)
            }
        }
    }

    fun addBrowsed(music: MusicInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call adds one to the view count before saving, e.g. 3 becomes 4, so the stored
            // row carries the new count.
            music.browsed = music.browsed + 1
            mMusicSource.insertMusic(music)
        }
    }

    fun deleteBrowsed(music: MusicInfo) {
        viewModelScope.launch(Dispatchers.IO) {
            mMusicSource.deleteBrowsed(music)
        }
    }


    /**
     * Rebuilds the collect list from database rows, replacing its old contents and copying
     * collect, browsed and category onto each MusicInfo.
     */
    fun addCollectList(musicList: List<Music>) {
        _collectList.clear()

        for (item in musicList) {
            val musicInfo = MusicInfo(NetworkData(item))
            musicInfo.collect = item.collect
            musicInfo.browsed = item.browsed
            musicInfo.category = item.category

            // Marks the item downloaded only when MusicPathUtils finds a file at its local path;
            // otherwise it shows as not downloaded.
            musicInfo.downStatue = if (MusicPathUtils.isDownload(musicInfo.localPath)) {
                DownloadStatue.DOWN_SUCCESS
            } else {
                DownloadStatue.DOWN_NONE
            }

            _collectList.add(musicInfo)
        }
    }

    fun addBrowsedList(musicList: List<Music>) {
        _browsedList.clear()

        for (item in musicList) {
            val musicInfo = MusicInfo(NetworkData(item))
            musicInfo.collect = item.collect
            musicInfo.browsed = item.browsed
            musicInfo.category = item.category

            musicInfo.downStatue = if (MusicPathUtils.isDownload(musicInfo.localPath)) {
                DownloadStatue.DOWN_SUCCESS
            } else {
                DownloadStatue.DOWN_NONE
            }

            _browsedList.add(musicInfo)
        }
    }

    fun getCollectList(): MutableList<MusicInfo> {
        return _collectList
    }

    fun getBrowsedList(): MutableList<MusicInfo> {
        return _browsedList
    }

    fun addRecommendList(musicList: List<MusicInfo>) {
        _recommendList.clear()
        _recommendList.addAll(musicList)
    }

    fun getRecommendLiveData(): LiveData<Result<List<MusicInfo>>> {
        return _recommendLiveData
    }

    fun getRecommendList(): MutableList<MusicInfo> {
        return _recommendList
    }

    fun refreshSort(minVer: String = "0") {
        _minVer.value = minVer
    }

    fun getSortLiveData(): LiveData<Result<List<Sort>>> {
        return _sortLiveData
    }

    /**
     * Appends to earlier sorts rather than replacing them, then loads recommendations for this
     * batch's first sort; an empty batch loads nothing.
     */
    fun addSortList(sortList: List<Sort>) {
        _sortList.addAll(sortList)
        if (sortList.size > 0) {
            refreshCommend(sortList[0].id)
        }
    }

    fun getSortList(): MutableList<Sort> {
        return _sortList
    }


    fun closeCategory() {
        // Reads the sort last posted through refreshCategory; nothing happens if none was posted.
        val id = _categoryLiveData.value?.id

        //若默认是更新当前页面，则更新
        id?.let {
            // Recommendations are fetched again only when the chosen sort is the first in the sort
            // list.
            if (_sortList.size > 0 && _sortList[0].id == id) {
                refreshCommend(id)
            }
        }
    }

    //dialog分类相关传值
    private val _categoryLiveData: MutableLiveData<Sort> = MutableLiveData()

    private val _musicDownloadLiveData: MutableLiveData<MusicInfo> = MutableLiveData()
    fun getMusicCategoryLiveData(): MutableLiveData<Sort> {
        return _categoryLiveData
    }
    fun getMusicDownloadLiveData(): MutableLiveData<MusicInfo> {
        return _musicDownloadLiveData
    }

    /**
     * postValue lets any thread publish; observers receive it later on the main thread, and of
     * several quick posts only the last arrives.
     */
    fun refreshCategory(sort: Sort) {
        _categoryLiveData.postValue(sort)
    }

    fun refreshDownloadMusic(music: MusicInfo) {
        _musicDownloadLiveData.postValue(music)
    }


}
