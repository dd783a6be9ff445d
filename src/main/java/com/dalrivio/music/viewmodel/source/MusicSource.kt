/*
 * Combines stored music records with network calls for the music screens. Collect and browse state
 * share one database row per item. Clearing one of them keeps the row while the other still holds
 * and deletes the row otherwise. Network results go through fire, which runs the request on the
 * given context inside a liveData builder and emits one Result. Thrown exceptions and non-zero
 * response codes both become failures. getMusicData merges fetched items with stored rows and
 * local files in the same way as the paging source.
 */
package com.dalrivio.music.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.db.AppDatabase
import com.dalrivio.music.db.entity.Music
import com.dalrivio.music.utils.MusicPathUtils
import com.dalrivio.music.viewmodel.repository.NetworkRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

class MusicSource(private val dataBase: AppDatabase) {

    /**
     * Callers observe a success or failure Result instead of catching exceptions themselves.
     */
    private fun <T : Any> fire(content: CoroutineContext,
                               data: suspend () -> Result<T>) =
        liveData(content) {

            val result: Result<T> = try {
                data()
            } catch (exception: Exception) {
                Result.failure(exception)
            }

            emit(result)
        }

    /**
     * 音乐/视频操作
     */

    val collectList: LiveData<List<Music>>
        get() = dataBase.getMusicDao().getCollectList();

    /**
     * Both getters call the DAO on every access, so each read returns a new LiveData.
     */
    val browsedList: LiveData<List<Music>>
        get() = dataBase.getMusicDao().getBrowsedList();

    private fun getMediaInfo(id: String): MusicInfo? {
        val list = dataBase.getMusicDao().getMusicInfo(id)
        return if (list.isNotEmpty()) {
            MusicInfo(list[0])
        } else null
    }

    fun insertMusic(info: MusicInfo) {
        dataBase.getMusicDao().insert(Music(info))
    }

    /**
     * The passed info supplies only its id, and the stored row decides the outcome. If no row
     * exists, nothing changes.
     */
    fun deleteCollect(info: MusicInfo) {
        val mInfo = getMediaInfo(info.networkData.id)
        if (mInfo != null) {
            // A browse count above 0 keeps the row with collect cleared. Otherwise the row is
            // deleted.
            if (mInfo.browsed > 0) {
                mInfo.collect = false
                insertMusic(mInfo)
            } else {
                dataBase.getMusicDao().deleteMusic(Music(mInfo))
            }
        }
    }

    fun deleteBrowsed(info: MusicInfo) {
        val mInfo = getMediaInfo(info.networkData.id)
        if (mInfo != null) {
            // Mirrors deleteCollect: a collected item keeps its row with browsed reset to 0.
            if (mInfo.collect) {
                mInfo.browsed = 0
                insertMusic(mInfo)
            } else {
                dataBase.getMusicDao().deleteMusic(Music(mInfo))
            }
        }
    }

    /**
     * 网络接口回调
     */

    fun getMusicSort(minVer: String) = fire(Dispatchers.IO) {
        val response = NetworkRepository.getMusicSort(minVer)
        // Only code 0 counts as success. Any other code becomes a failure carrying the code and
        // msg.
        if (response.code == 0) {
            Result.success(response.sorts)
        } else {
            Result.failure(RuntimeException("response status is ${response.code} and ${response.msg}"))
        }
    }

    fun getMusicData(category: String) = fire(Dispatchers.IO) {
        val musicData = NetworkRepository.getMusicData(category)
        if (musicData.code == 0) {
            val mediaInfos = mutableListOf<MusicInfo>()
            musicData.dataList.forEachIndexed { _, mediaInfo ->
                //在此进行合并逻辑
                val mInfo = getMediaInfo(mediaInfo.id)
                val info = MusicInfo(mediaInfo)
                // If there is no stored row, the item starts uncollected with a browse count of 0.
                info.collect = mInfo != null && mInfo.collect
                info.browsed = mInfo?.browsed ?: 0
                info.category = category
                val localPath = info.localPath
                // The status is chosen by whether MusicPathUtils reports the file at localPath as
                // downloaded.
                info.downStatue = if (MusicPathUtils.isDownload(localPath)) {
                    DownloadStatue.DOWN_SUCCESS
                } else {
                    DownloadStatue.DOWN_NONE
                }
                mediaInfos.add(info)
            }
            Result.success(mediaInfos)
        } else {
            Result.failure(RuntimeException("response status is ${musicData.code} and ${musicData.msg}"))
        }
    }

}
