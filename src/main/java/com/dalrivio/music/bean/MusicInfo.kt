/*
 * Pairs a NetworkData item with local state: file path, collect flag, play count and category. The
 * secondary constructor rebuilds one from a Music database row.
 */
package com.dalrivio.music.bean

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.music.db.entity.Music
import com.dalrivio.music.utils.MusicPathUtils

/** A music item with its download state, local file, collect flag, play count and category. */
class MusicInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {
    /**
     * The path is derived from the id once, at construction.
     */
    var localPath: String? = MusicPathUtils.getMusicPath(networkData.id)
    var collect = false
    var browsed = 0
    var category = ""

    constructor(music: Music) : this(NetworkData(music)) {
        collect = music.collect
        browsed = music.browsed
        category = music.category
    }

    /**
     * Compares data, path, collect, play count and download status, but not category. hashCode
     * uses only networkData, which equal objects always share.
     */
    override fun equals(other: Any?) = other is MusicInfo && other.networkData == networkData && other.localPath == localPath &&
        other.collect == collect && other.browsed == browsed && other.downStatue == downStatue

    override fun hashCode() = networkData.hashCode()
}
