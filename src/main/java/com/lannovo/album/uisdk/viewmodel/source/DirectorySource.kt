/*
 * Lists media directories as LiveData: getAllDirectory chooses a repository query by type, and
 * fire runs it on the IO dispatcher and emits the finished list once when observed.
 */
package com.lannovo.album.uisdk.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.album.uisdk.bean.DirectoryInfo
import com.lannovo.album.uisdk.viewmodel.repository.DirectoryRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object DirectorySource {

    /**
     * Each call builds a new LiveData, so each observer of a separate call triggers its own query.
     */
    private fun fire(
        context: CoroutineContext,
        block: suspend () -> List<DirectoryInfo>
    ): LiveData<List<DirectoryInfo>> {
        return liveData(context) {
            emit(block())
        }
    }

    // type: 0 = all media, 1 = videos, anything else = photos
    fun getAllDirectory(type: Int = 0) = fire(Dispatchers.IO) {
        val resolver = AlbumSdkInit.context.contentResolver
        // Any type other than 0 or 1, for example 5, returns the photo directories.
        when (type) {
            0 -> DirectoryRepository.getMediaList(resolver)
            1 -> DirectoryRepository.getVideoList(resolver)
            else -> DirectoryRepository.getPhotoList(resolver)
        }
    }

}
