/*
 * Downloadable material built from network data, stored at a local path derived from the data's
 * id.
 */
package com.lannovo.album.uisdk.bean

import com.lannovo.album.uisdk.utils.AlbumPathUtils
import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue

class MaterialInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {
    var localPath: String = AlbumPathUtils.getVideoPath(networkData.id)

    /**
     * Runs after localPath is assigned, since initializers run in declaration order. An existing
     * file starts as downloaded.
     */
    init {
        downStatue = if (AlbumPathUtils.isDownload(localPath))
            DownloadStatue.DOWN_SUCCESS
        else
            DownloadStatue.DOWN_NONE
    }
}
