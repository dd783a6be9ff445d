/*
 * Exposes the device's music and video lists as flows for a given context. It holds no state and
 * returns the MediaStoreRepository flow directly on each call.
 */
package com.dalrivio.music.viewmodel.source

import android.content.Context
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.viewmodel.repository.MediaStoreRepository
import kotlinx.coroutines.flow.Flow

class MusicStoreSource {

    fun getMusicAll(context: Context): Flow<List<MusicInfo>> {
        return MediaStoreRepository.getMusicAll(context)
    }

    fun getVideoAll(context: Context): Flow<List<MusicInfo>> {
        return MediaStoreRepository.getVideoAll(context)
    }

}
