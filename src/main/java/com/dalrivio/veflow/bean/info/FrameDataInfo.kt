/*
 * Holds one frame's time in milliseconds and its image path; onCopy copies both.
 */
package com.dalrivio.veflow.bean.info

class FrameDataInfo {
    var time = 0//帧时间 ms
    var pic: String? = null//图片路径

    fun onCopy(): FrameDataInfo {
        val info = FrameDataInfo()
        info.time = time
        info.pic = pic
        return info
    }
}
