package com.dalrivio.veflow.bean.info

import android.graphics.RectF
import android.util.SparseArray
import com.alvaza.models.caption.CaptionItem
import com.alvaza.models.caption.FrameInfo
import com.dalrivio.veflow.bean.data.AnimInfo
import java.io.File

/** A text template's config.json (read by Gson): size and centre on a 640x360 canvas, labels, background frames. */
class SubtitleTemplateInfo {
    var name: String? = null
    var localPath: String? = null
    var width = 0
    var height = 0
    var centerX = 0.5f
    var centerY = 0.5f
    var background: SubBackground? = null
    var text: Array<SubText>? = null
}

/** One label of a text template with its animations; showRect_2 is its rect in 640x360 units. */
class SubText {
    var label: CaptionItem = CaptionItem()
    var anims: Array<SubTextAnim>? = null
    var showRect_2: RectF? = null
    var localPath: String? = null
}

class SubTextAnim {
    var animResource: String = ""
    var animType: String = ""
    @Transient
    var animInfo: AnimInfo? = null
}

/** Background picture frames of a text template, one every frameTime ms. */
class SubBackground {
    var pics: Array<String>? = null
    var frameTime = 100

    fun getFrameInfo(localPath: String?, name: String?): SparseArray<FrameInfo> {
        val frames = SparseArray<FrameInfo>()
        pics?.forEachIndexed { i, pic -> frames.put(i * frameTime, FrameInfo(i * frameTime, File(localPath ?: "", pic).path)) }
        return frames
    }
}
