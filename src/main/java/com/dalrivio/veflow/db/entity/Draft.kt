package com.dalrivio.veflow.db.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalrivio.veflow.utils.FlowUtils

@Keep
@Entity
class Draft(
    val ver: String,
    var name: String,
    var localpath: String,
    val createTime: Long,
    var updateTime: Long,
    var author: String = "1"
) {

    /**
     * Starts a draft whose name is the time formatted by FlowUtils.longToDate and whose create and
     * update times are equal.
     */
    constructor(time: Long, path: String) : this(
        ver = "1",
        name = FlowUtils.longToDate(time),
        localpath = path,
        createTime = time,
        updateTime = time
    )

    @PrimaryKey(autoGenerate = true)
    var id = 0L

    var cloudId: String? = null
    var cloudTime = 0L

    /**
     * True when there is no cloud id or the draft changed after cloudTime. For example, cloudTime
     * 100 with updateTime 150 gives true, while equal times give false.
     */
    fun isCancelCloud(): Boolean {
        if (cloudId == null) {
            return true
        }
        if (cloudTime < updateTime) {
            return true
        }
        return false
    }
}
