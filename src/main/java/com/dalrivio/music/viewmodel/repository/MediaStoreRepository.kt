/*
 * Queries the device MediaStore for every audio or video row and turns each row into a MusicInfo
 * wrapping a NetworkData marked as local (isNetwork 0, modifyTime 0, empty cate, mood and
 * instrument). Each function returns a cold Flow. When collected, it runs the query on
 * Dispatchers.IO, walks the cursor once and fills missing columns with fixed fallbacks. It then
 * sorts the items by duration, longest first, and emits them as a single list. A null resolver, a
 * null cursor or a query with no rows yields one empty list.
 */
package com.dalrivio.music.viewmodel.repository

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import android.net.Uri
import com.alvaza.utils.UriUtils
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.music.bean.MusicInfo
import com.dalrivio.music.bean.NetworkData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

object MediaStoreRepository {

    /**
     * 获取本地全部音频
     */
    fun getMusicAll(context: Context): Flow<List<MusicInfo>> = flow {
        val list = arrayListOf<MusicInfo>()
        context.contentResolver?.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            null, null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    // _ID is read as a string. A null value is replaced by
                    // CommonUtils.getRandomId(), and that id also feeds the per-track albumart URI
                    // further down.
                    val id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        ?: CommonUtils.getRandomId()
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)) ?: "unknown"
                    // Duration is read from the cursor only on Q and newer. Older releases get 0
                    // for every row, so all items tie in the sort at the end.
                    var duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
                    } else {
                        0
                    }
                    // The YEAR column is stored as updateTime, and a null falls back to the fixed
                    // string "1907-01-01".
                    val createTime = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR))?:"1907-01-01"
                    val absolutePath = cursor
                        .getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    //图片
                    val albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID))
                    val imageUrl = if (albumId > 0) {
                        val albumArtUri: Uri =
                            ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId)
                        try {
                            UriUtils.getUriLegacyPath(context, albumArtUri) ?: ""
                        } catch (e: Exception) {
                            ""
                        }
                    } else {
                        UriUtils.getUriLegacyPath(context, Uri.parse(
                            "content://media/external/audio/media/${id}/albumart"))
                    }
                    //艺人
                    val singer = when {
                        // Artist is read only on R and newer; earlier releases always get
                        // "unknown", as does a null column value.
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                            "unknown"
                        }
                        else -> {
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.ARTIST)) ?: "unknown"
                        }
                    }

                    // The DATA path fills both mp3 and localPath. format is always "mp3", whatever
                    // the file actually is.
                    val music = NetworkData(
                        id = id,
                        author = singer,
                        name = title,
                        duration = duration,
                        mp3 = absolutePath,
                        imageUrl = imageUrl,
                        format = "mp3",
                        updateTime = createTime,
                        modifyTime = 0,
                        isNetwork = 0,
                        cate = "",
                        mood = "",
                        instrument = ""
                    )

                    val info = MusicInfo(music)
                    info.localPath = absolutePath
                    list.add(info)

                } while (cursor.moveToNext())
            }
            cursor.close()
            // sortByDescending is stable, so equal durations (every row before Q) keep cursor
            // order. For example, durations 30000, 180000, 0 become 180000, 30000, 0.
            if (list.size > 1) {
                list.sortByDescending {
                    it.networkData.duration
                }
            }
        }
        // The emit runs only after the cursor block has finished, so collectors receive one
        // complete list, never partial results. flowOn moves the query and loop to the IO
        // dispatcher, not the collector.
        this.emit(list)
    }.flowOn(Dispatchers.IO)

    /**
     * 获取本地全部视频
     */
    fun getVideoAll(context: Context): Flow<List<MusicInfo>> = flow {
        val list = arrayListOf<MusicInfo>()
        context.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null, null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        ?: CommonUtils.getRandomId()
                    val title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE)) ?: "unknown"
                    var duration = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
                    } else {
                        0
                    }
                    // Unlike the audio query, YEAR is read here only on R and newer. Earlier
                    // releases and null values both get "1907-01-01".
                    val createTime = when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                            "1907-01-01"
                        }
                        else -> {
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.YEAR))?:"1907-01-01"
                        }
                    }
                    //uri，取不到时用文件路径
                    val absolutePath = let {
                        var uri: String? = null
                        // The path UriUtils resolves for EXTERNAL_CONTENT_URI plus the id is
                        // preferred, and the DATA column is used only when that path is null. An
                        // exception from UriUtils is not caught here and ends the flow with that
                        // exception.
                        uri = UriUtils.getUriLegacyPath(
                            context, Uri.withAppendedPath(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "$id"
                            )
                        )
                        uri ?: cursor
                            .getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                    }
                    //艺人
                    val singer = when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                            "unknown"
                        }
                        else -> {
                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.ARTIST)) ?: "unknown"
                        }
                    }

                    // imageUrl receives the same path as mp3 and localPath, and format is always
                    // "mp4".
                    val music = NetworkData(
                        id = id,
                        author = singer,
                        name = title,
                        duration = duration,
                        mp3 = absolutePath,
                        imageUrl = absolutePath,
                        format = "mp4",
                        updateTime = createTime,
                        modifyTime = 0,
                        isNetwork = 0,
                        cate = "",
                        mood = "",
                        instrument = ""
                    )

                    val info = MusicInfo(music)
                    info.localPath = absolutePath
                    list.add(info)
                } while (cursor.moveToNext())
            }
            cursor.close()
            // This is the same stable longest-first sort as the audio list, so before Q the cursor
            // order is kept.
            if (list.size > 1) {
                list.sortByDescending {
                    it.networkData.duration
                }
            }
        }
        this.emit(list)
    }.flowOn(Dispatchers.IO)
}
