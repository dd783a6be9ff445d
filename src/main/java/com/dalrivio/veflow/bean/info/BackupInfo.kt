/*
 * Wraps a Draft with mutable upload state: selection, status, byte progress, failure count and
 * error text.
 */
package com.dalrivio.veflow.bean.info

import com.dalrivio.veflow.bean.type.UploadStatue
import com.dalrivio.veflow.db.entity.Draft

class BackupInfo(val draft: Draft) {

    var errorMsg: String? = ""
    var totalSize = 0L
    var progress = 0L
    var isSelected: Boolean = false
    var uploadStatue = UploadStatue.DEFAULT
    var update = false
    var failNum = 0

    /**
     * Divides by 1,000,000, so 2500000 bytes shows as "2.50M".
     */
    val size: String
        get() = String.format("%.2fM", totalSize / 1000000f)

}
