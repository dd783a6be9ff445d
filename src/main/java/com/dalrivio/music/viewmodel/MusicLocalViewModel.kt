/*
 * Holds two MusicInfo lists, one for music and one for video. refreshMusic and refreshVideo return
 * flows from MusicStoreSource, and the caller hands each collected result back through
 * setMusicList or setVideoList. The read-only properties then show that result.
 */
package com.dalrivio.music.viewmodel

import androidx.lifecycle.ViewModel

import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.entry.MusicSdkInit
import com.dalrivio.music.viewmodel.source.MusicStoreSource

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow

class MusicLocalViewModel : ViewModel() {

    private val musicStoreSource = MusicStoreSource()

    /**
     * Returns the backing list itself, so later set calls change what earlier readers hold.
     */
    val musicList:List<MusicInfo>
        get() {
            return _musicList
        }

    private val _musicList:ArrayList<MusicInfo> = ArrayList()

    val videoList:List<MusicInfo>
        get() {
            return _videoList
        }

    private val _videoList:ArrayList<MusicInfo> = ArrayList()

    fun refreshMusic(): Flow<List<MusicInfo>> {
        return musicStoreSource.getMusicAll(MusicSdkInit.context)
    }

    fun refreshVideo(): Flow<List<MusicInfo>> {
        return musicStoreSource.getVideoAll(MusicSdkInit.context)
    }

    /**
     * Replaces the whole content; an empty list leaves it empty.
     */
    fun setMusicList(list:List<MusicInfo>){
        this._musicList.clear()
        this._musicList.addAll(list)
    }

    fun setVideoList(list:List<MusicInfo>){
        this._videoList.clear()
        this._videoList.addAll(list)
    }

}
