/*
 * Pages one category's network music list into Paging 3 and merges each remote item with its
 * stored database row, so the collect flag, browse count and download status reflect the device.
 * load fetches numbered pages starting at 1 on the IO dispatcher and looks up each item by id. It
 * then chooses the next key from the server's lastPage. getRefreshKey maps an anchor position back
 * to a page key. With a null category no request is made and one empty page ends the list.
 */
package com.dalrivio.music.viewmodel.source

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.db.AppDatabase
import com.dalrivio.music.utils.MusicPathUtils
import com.dalrivio.music.viewmodel.repository.NetworkRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicPagingSource(private val dataBase: AppDatabase, val category: String?) :
    PagingSource<Int, MusicInfo>() {

    private fun getMediaInfo(id: String): MusicInfo? {
        val list = dataBase.getMusicDao().getMusicInfo(id)
        return if (list.isNotEmpty()) {
            MusicInfo(list[0])
        } else null
    }

    override fun getRefreshKey(state: PagingState<Int, MusicInfo>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Because load always sets prevKey to null, the key usually comes from nextKey: a
            // nextKey of 4 gives 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MusicInfo> {
        val nextPage = params.key ?: 1

        // 0 makes a null category stop after one empty page. For a real category, the server's
        // lastPage replaces this value.
        var lastPage = if (category == null) 0 else -1

        val items = mutableListOf<MusicInfo>()
        return try {
        if (category != null) {
            withContext(Dispatchers.IO) {
                val musicData = NetworkRepository.getMusicData(category, nextPage)
                musicData.pageData.dataList.forEachIndexed { _, mediaInfo ->
                    //在此进行合并逻辑
                    val mInfo = getMediaInfo(mediaInfo.id)
                    val info = MusicInfo(mediaInfo)
                    // Local state is copied only when a stored row exists; otherwise collect is
                    // false and browsed is 0.
                    info.collect = mInfo != null && mInfo.collect
                    info.browsed = mInfo?.browsed ?: 0
                    info.category = category
                    val localPath = info.localPath
                    info.downStatue = if (MusicPathUtils.isDownload(localPath)) {
                        DownloadStatue.DOWN_SUCCESS
                    } else {
                        DownloadStatue.DOWN_NONE
                    }
                    items.add(info)
                }
                lastPage = musicData.pageData.lastPage

            }
        }

            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = if (lastPage < 0 || lastPage >= nextPage + 1) nextPage + 1 else null
            )
        } catch (ex: Exception) {
            // Failures from the network or the database become an error page for Paging to surface
            // rather than propagate.
            LoadResult.Error(ex)
        }
    }
}
