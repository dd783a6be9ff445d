package com.lannovo.album.uisdk.bean

import com.lannovo.album.uisdk.utils.AlbumPathUtils

/** A font from the server and where it is (or would be) on disk. */
class TtfInfo(val networkData: NetworkData) {
    val localPath: String = AlbumPathUtils.getTtfPath(networkData.id)
}
