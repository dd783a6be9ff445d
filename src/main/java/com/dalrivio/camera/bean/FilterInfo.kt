package com.dalrivio.camera.bean

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue
import java.io.File

/** A lookup filter of the catalogue: its file url and where it is kept once downloaded. */
class FilterInfo(val id: String, val name: String, val cover: String, file: String, val localPath: String) : BaseDownload(file) {
    init {
        downStatue = if (File(localPath).isFile) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
    }
}
