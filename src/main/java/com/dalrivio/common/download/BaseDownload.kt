package com.dalrivio.common.download

/** An item that can be downloaded from [url]: its state, failed tries and progress (0..1). */
open class BaseDownload(val url: String) {
    var downStatue: DownloadStatue = DownloadStatue.DOWN_NONE

    /** Counting one more failure marks the item failed. */
    var failNum: Int = 0
        set(value) {
            if (value > field) downStatue = DownloadStatue.DOWN_FAIL
            field = value
        }
    var downloadProgress: Float = 0f
}
