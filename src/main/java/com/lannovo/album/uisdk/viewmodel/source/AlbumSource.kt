/*
 * Loads an album's media list off the main thread and hands it out as LiveData: getAllMedia picks
 * a repository query by statue and id, and fire wraps it so the list is emitted once.
 */
package com.lannovo.album.uisdk.viewmodel.source

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.lannovo.album.api.AlbumSdkInit
import com.lannovo.album.uisdk.bean.AlbumItem
import com.lannovo.album.uisdk.viewmodel.repository.AlbumRepository
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

object AlbumSource {

    /**
     * The block runs on the given context only after the LiveData gains an active observer, and
     * its single result is emitted.
     */
    private fun fire(
        context: CoroutineContext,
        block: suspend () -> List<AlbumItem>
    ): LiveData<List<AlbumItem>> {
        return liveData(context) {
            emit(block())
        }
    }

    // statue: 0 = all media, 1 = videos, anything else = photos
    fun getAllMedia(statue: Int = 0, id: String) = fire(Dispatchers.IO) {
        val resolver = AlbumSdkInit.context.contentResolver
        // Any statue other than 0 or 1, such as 2 or -1, falls through to the photo list.
        when (statue) {
            0 -> AlbumRepository.getMediaList(resolver, id)
            1 -> AlbumRepository.getVideoList(resolver, id)
            else -> AlbumRepository.getPhotoList(resolver, id)
        }
    }

}
