/*
 * Room entity for the music table: one row per track, holding local state (collect flag, browsed
 * count, category) next to fields copied from a MusicInfo's networkData.
 */
package com.dalrivio.music.db.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalrivio.music.bean.MusicInfo

@Keep
@Entity(tableName = "music")
class Music(
    @PrimaryKey val id: String,
    var collect: Boolean, var browsed: Int, var category: String, val ufid: String,
    val duration: Int, val name: String, val file: String, val cover: String,
    val updateTime: String, val version: String
) {
    /**
     * Takes collect, browsed and category from the MusicInfo itself and every other column from
     * its networkData, with updatetime stored as updateTime.
     */
    constructor(info: MusicInfo) : this(info.networkData.id, info.collect, info.browsed, info.category,
        info.networkData.ufid, info.networkData.duration, info.networkData.name, info.networkData.file,
        info.networkData.cover, info.networkData.updatetime, info.networkData.version)
}
