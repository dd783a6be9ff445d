/*
 * Pairs a cloud draft with its download state and computed local download path.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.common.download.BaseDownload
import com.dalrivio.common.download.DownloadStatue
import com.dalrivio.veflow.bean.CloudDraft
import com.dalrivio.veflow.utils.FlowPathUtils

class DraftCloudInfo(val cloudDraft: CloudDraft) : BaseDownload(cloudDraft.file) {

    var downPath: String? = null

    /**
     * Runs once at construction, so downStatue starts as DOWN_SUCCESS only if
     * FlowPathUtils.isDownload accepts the path at that moment.
     */
    init {
        downPath = FlowPathUtils.getDownPath(cloudDraft.file)
        downStatue = if (FlowPathUtils.isDownload(downPath))   DownloadStatue.DOWN_SUCCESS else  DownloadStatue.DOWN_NONE
    }
}
