/*
 * Download entry for a category. When it is constructed, it checks its download path and marks
 * itself DOWN_SUCCESS if that path already counts as downloaded, or DOWN_NONE otherwise, so no
 * fetch is needed to know its status.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.utils.FlowPathUtils

class CategoryInfo(val networkData: NetworkData) : BaseDownload(networkData.file) {
    var downPath: String? = FlowPathUtils.getDownPath(networkData.file)

    init {
        val success = FlowPathUtils.isDownload(downPath)
        downStatue = if (success) DownloadStatue.DOWN_SUCCESS else DownloadStatue.DOWN_NONE
    }
}
