/*
 * StickerInfo turns a sticker style into something the renderer can draw. If the style has frames,
 * it builds one frame-sequence caption object; otherwise it builds a video media object from the
 * style's video info. It keeps its own position rect, angle, flip, timeline and per-type
 * animations, and copies them onto the render objects in the property setters, in
 * getCaptionList/getMediaObject and in refreshAnim. For templates, moveFile copies the resource
 * and records movePath, which toTemplateJson needs before it produces anything, and
 * readTemplateJson rebuilds an instance from that JSON.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import com.alvaza.models.BlendParameters
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.alvaza.models.caption.CaptionLiteObject
import com.alvaza.utils.MiscUtils
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StickerInfo(var styleInfo: StyleInfo) : BaseInfo() {
    var localPath: String? = null//本地文件夹地址
    /**
     * Holds fractions of the preview size, not pixels: setStyle multiplies it by
     * previewWidth/previewHeight and onReset centres it on 0.5.
     */
    val showRectF = RectF()//位置信息
    @Transient
    private var movePath: String? = null
    /**
     * Holds at most one caption object, filled only when the style has frames; it is empty when
     * mediaObject is used instead.
     */
    private val captionLiteList = mutableListOf<CaptionLiteObject>()
    private var mediaObject: MediaObject? = null
    /**
     * Slots cleared by setAnim stay as null entries, so getAnimSize counts only non-null values
     * rather than the map size.
     */
    private val animList = mutableMapOf<AnimType, AnimInfo?>()
    /**
     * refreshAnim uses the span timeLineEnd - timeLineStart as the duration of a group animation.
     */
    private var timeLineStart = 0f
    private var timeLineEnd = 0f
    var flipType = FlipType.FLIP_TYPE_NONE
        set(value) {
            field = value
            // Both setters reach mediaObject at once; caption objects pick up the new value only
            // in getCaptionList.
            mediaObject?.setFlipType(value)
        }
    var angle: Float = 0f
        set(value) {
            field = value
            // The angle is negated and cut to whole degrees, so 30.7 becomes -30.
            mediaObject?.setShowAngle(-value.toInt())
        }

    init {
        localPath = FlowPathUtils.getStickerPath(styleInfo.networkData?.file ?: "")
        showRectF.set(styleInfo.showRectF)
        // Runs after showRectF is copied, because the video branch fills in a default rect only
        // when the copied one is empty.
        createLiteObjectList()
    }

    private fun createLiteObjectList() {
        captionLiteList.clear()
        mediaObject = null
        val frameArray = styleInfo.frameArray
        if (frameArray.size > 0) {
            val liteObject = CaptionLiteObject(FlowSdkInit.context, frameArray[0].pic)
            if (!TextUtils.isEmpty(styleInfo.blendMode))
                // Any non-empty blend mode maps to the Screen blend.
                liteObject.blendParameters = BlendParameters.Screen()
            val size = frameArray.size
            // Frame 0 is the base picture; each later frame is added at its time converted from
            // milliseconds to seconds.
            for (i in 1 until size) {
                val info = frameArray[i]
                liteObject.addMediaFilePath(MiscUtils.ms2s(info.time), info.pic)
            }
            liteObject.flipType = flipType
            liteObject.angle = -angle.toInt()
            liteObject.showRectF = RectF(showRectF)
            liteObject.setTimelineRange(timeLineStart, timeLineEnd)
            captionLiteList.add(liteObject)
            markCover = liteObject.path
        } else {
            styleInfo.styleVideoInfo?.let {
                mediaObject = MediaObject(it.getVideoPath())
                val thumbPath = it.getThumbPath()
                if (thumbPath != null)
                    markCover = thumbPath
                it.blendEffectObject
                // Default rect: 0.6 of the preview on the limiting side, keeping the video's
                // aspect. With previewAsp 0.5625 and a 16:9 video (asp 1.778), w = 0.6 and h =
                // 0.6*0.5625/1.778 ≈ 0.19, giving (0.2, 0.405, 0.8, 0.595).
                if (showRectF.isEmpty) {
                    mediaObject?.apply {
                        val asp = width * 1f / height
                        val w: Float
                        val h: Float
                        if (asp > ValueManager.previewAsp) {
                            w = 0.6f
                            h = 0.6f * ValueManager.previewAsp / asp
                        } else {
                            w = 0.6f * asp / ValueManager.previewAsp
                            h = 0.6f
                        }
                        this@StickerInfo.showRectF.set(0.5f - w / 2, 0.5f - h / 2, 0.5f + w / 2, 0.5f + h / 2)
                    }
                }
            }
        }
    }

    //刷新动画信息
    private fun refreshAnimInfo(type: Int, info: AnimInfo?) {
        // With a mediaObject, info is applied, or the slot is cleared with id 0 and duration 0
        // when info is null. Only when both attempts yield null, as with no mediaObject, are the
        // caption objects updated instead. Type 1 is used for in/group and 2 for out.
        var result = mediaObject?.run {
            info?.run {
                setAnimation_2(type, animId, animDuration)
            }
        }
        if (result == null) {
            result = mediaObject?.setAnimation_2(type, 0, 0f)
        }
        if (result == null) {
            captionLiteList.forEach {
                val index = info?.run {
                    it.setAnimation(type, animId, animDuration, cycleDuration)
                }
                if (index == null) {
                    it.setAnimation(type, 0, 0f, 0f)
                }
            }
        }
    }

    fun getAnim(type: AnimType) = animList[type]

    fun getAnimSize(): Int {
        return animList.count { it.value != null }
    }

    /**
     * Pushes current flip, angle, a copy of the rect and the timeline into each caption before
     * returning the live list, since the setters never touch captions.
     */
    fun getCaptionList(): List<CaptionLiteObject> {
        captionLiteList.forEach {
            it.flipType = flipType
            it.angle = -angle.toInt()
            it.showRectF = RectF(showRectF)
            it.setTimelineRange(timeLineStart, timeLineEnd)
        }
        return captionLiteList
    }

    fun getMediaObject(): MediaObject? {
        // The media object receives this same RectF instance, while captions receive copies.
        mediaObject?.showRectF = showRectF
        mediaObject?.setShowAngle(-angle.toInt())
        return mediaObject
    }

    /**
     * Copies the config file if TemplateHelper finds one, otherwise the whole local path, to
     * rootPath/subdirectory/<hash of style name>. Each animation's files then go into an "Anim"
     * folder, and false is returned at the first animation failure.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.let {
            if (fileExists(it)) {
                // Styles with the same name get the same destination name.
                val fileName = "$subdirectory/${styleInfo.name.hashCode()}"
                var file: File? = null
                TemplateHelper.getConfigPath(it)?.let { configPath ->
                    file = File(configPath)
                }
                if (file == null) file = File(it)
                if (TemplateHelper.moveFile(file, File(rootPath, fileName))) {
                    movePath = fileName
                    if (animList.isNotEmpty()) {
                        TemplateHelper.mkDir(rootPath, "Anim")
                        animList.forEach { (_, u) ->
                            u?.run {
                                if (!moveFile(rootPath, "Anim")) return false
                            }
                        }
                    }
                    return true
                } else return false
            }
        }
        return false
    }

    fun onCopy(): StickerInfo {
        // The constructor builds fresh render objects from the copied style; setTimeline runs
        // before getCaptionList so the captions get the range. mediaObject is then replaced with a
        // copy of this one, and refreshAnim runs last so the copied animations land on the final
        // objects.
        val stickerInfo = StickerInfo(styleInfo.onCopy())
        stickerInfo.markName = markName
        stickerInfo.markCover = markCover
        stickerInfo.markCoverId = markCoverId
        stickerInfo.localPath = localPath
        stickerInfo.showRectF.set(showRectF)
        stickerInfo.angle = angle
        stickerInfo.flipType = flipType
        stickerInfo.setTimeline(timeLineStart, timeLineEnd)
        stickerInfo.getCaptionList()
        stickerInfo.mediaObject = mediaObject?.copy()
        animList.forEach {
            stickerInfo.animList[it.key] = it.value?.onCopy()
        }
        stickerInfo.refreshAnim()
        return stickerInfo
    }

    fun onReset() {
        angle = 0f
        flipType = FlipType.FLIP_TYPE_NONE
        // Scales the longer side to 0.25 and centres the rect, and expects a rect with nonzero
        // size. A rect 0.6 wide and 0.4 tall scales by 0.4167 to 0.25 × 0.167, then moves to
        // centre (0.5, 0.5).
        val scale = 0.25f / (if (showRectF.width() > showRectF.height()) showRectF.width() else showRectF.height())
        val matrix = Matrix()
        matrix.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
        matrix.mapRect(showRectF, showRectF)
        showRectF.offset(0.5f - showRectF.centerX(), 0.5f - showRectF.centerY())
    }

    fun refreshAnim() {
        // A group animation clears the out slot and plays through the in slot for the whole
        // timeline span, e.g. timeline 1 to 4 gives a duration of 3. Otherwise out and in are
        // applied separately.
        animList[AnimType.TYPE_GROUP]?.let {
            refreshAnimInfo(2, null)
            it.animDuration = timeLineEnd - timeLineStart
            refreshAnimInfo(1, it)
        } ?: kotlin.run {
            refreshAnimInfo(2, animList[AnimType.TYPE_OUT])
            refreshAnimInfo(1, animList[AnimType.TYPE_IN])
        }
    }

    /**
     * Each stored animation is registered before refreshAnim applies them.
     */
    fun registered() {
        animList.forEach { (_, u) ->
            u?.registered()
        }
        refreshAnim()
    }

    fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        // Group and in/out exclude each other: setting one clears the other slots, and the cleared
        // slots stay as null entries.
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        animList[type] = animInfo
        refreshAnim()
    }

    fun setStyle(info: StyleInfo) {
        styleInfo = info
        localPath = info.localPath
        markName = info.name
        createLiteObjectList()
        // The aspect comes from the video if there is one, otherwise from the style's
        // width/height. At 0 the rect is left unchanged.
        val asp = mediaObject?.run {
            width * 1f / height
        } ?: if (info.width > 0f && info.height > 0f) info.width / info.height else 0f
        if (asp > 0f) {
            // Keeps the centre and the longer on-screen side, and fits the new aspect in pixels.
            // On a 1080×1920 preview, rect (0.25,0.4,0.75,0.6) is 540×384 px; with aspect 0.5 it
            // becomes 270×540 px around the same centre. Captions built above still carry the old
            // rect until getCaptionList.
            val oldRect = RectF(showRectF.left * ValueManager.previewWidth, showRectF.top * ValueManager.previewHeight, showRectF.right * ValueManager.previewWidth, showRectF.bottom * ValueManager.previewHeight)
            val max = oldRect.width().coerceAtLeast(oldRect.height())
            val oldCenter = PointF(oldRect.centerX(), oldRect.centerY())
            val width: Float
            val height: Float
            if (asp > 1) {
                width = max
                height = width / asp
            } else {
                height = max
                width = asp * height
            }
            showRectF.set((oldCenter.x - width / 2) / ValueManager.previewWidth,
                    (oldCenter.y - height / 2) / ValueManager.previewHeight,
                    (oldCenter.x + width / 2) / ValueManager.previewWidth,
                    (oldCenter.y + height / 2) / ValueManager.previewHeight)
        }
    }

    fun setTimeline(timelineStart: Float, timelineEnd: Float) {
        this.timeLineStart = timelineStart
        this.timeLineEnd = timelineEnd
        // Captions get the range in getCaptionList. The group duration is not recomputed here;
        // that happens only in refreshAnim.
        mediaObject?.setTimelineRange(timelineStart, timelineEnd)
    }

    override fun toTemplateJson(): JSONObject? {
        movePath?.let {
            try {
                return JSONObject().apply {
                    put(KEY_FOLDER_PATH, it)
                    put(KEY_CATEGORY_ID, styleInfo.sort?.id)
                    put(KEY_RESOURCE_ID, styleInfo.networkData?.id)
                    // Horizontal and vertical mirroring are stored as separate flags;
                    // FLIP_TYPE_VERTICAL_HORIZONTAL sets both.
                    put(KEY_MIRROR_HORIZONTAL, flipType == FlipType.FLIP_TYPE_HORIZONTAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
                    put(KEY_MIRROR_VERTICAL, flipType == FlipType.FLIP_TYPE_VERTICAL || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL)
                    if (animList.isNotEmpty()) {
                        val array = JSONArray()
                        animList.forEach { (_, u) ->
                            u?.run {
                                toTemplateJson()?.let { json ->
                                    array.put(json)
                                }
                            }
                        }
                        put(KEY_ANIM, array)
                    }
                    put(KEY_ANGLE, angle)
                    put(KEY_SHOE_RECT_F, SizeInfo(showRectF).toJson())
                }
            } catch (ignored: JSONException) {
            }
        }
        return null
    }

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_MIRROR_HORIZONTAL = "flipX"
        private const val KEY_MIRROR_VERTICAL = "flipY"
        private const val KEY_ANIM = "animations"
        private const val KEY_ANGLE = "angle"
        private const val KEY_SHOE_RECT_F = "showRectF"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): StickerInfo? {
            FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))?.let {
                if (fileExists(it)) {
                    val sort = Sort(json.optString(KEY_CATEGORY_ID))
                    val data = NetworkData(json.optString(KEY_RESOURCE_ID))
                    val info = StyleInfo(sort, data)
                    info.parsingConfig(it)
                    val stickerInfo = StickerInfo(info)
                    stickerInfo.localPath = it
                    val horizontal = json.optBoolean(KEY_MIRROR_HORIZONTAL)
                    val vertical = json.optBoolean(KEY_MIRROR_VERTICAL)
                    // With neither flag set, the flip stays FLIP_TYPE_NONE.
                    if (horizontal && vertical)
                        stickerInfo.flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                    else if (horizontal)
                        stickerInfo.flipType = FlipType.FLIP_TYPE_HORIZONTAL
                    else if (vertical)
                        stickerInfo.flipType = FlipType.FLIP_TYPE_VERTICAL
                    json.optJSONArray(KEY_ANIM)?.let { array ->
                        var i = 0
                        val length = array.length()
                        while (i < length) {
                            val animJson = array.optJSONObject(i)
                            AnimInfo.readTemplateJson(root, animJson)?.let { animInfo ->
                                stickerInfo.animList[animInfo.animType] = animInfo
                            }
                            i++
                        }
                    }
                    stickerInfo.angle = json.optDouble(KEY_ANGLE).toFloat()
                    val sizeInfo = SizeInfo()
                    // If the rect cannot be read, the rect taken from the parsed style is kept.
                    if (sizeInfo.readJson(json.optJSONObject(KEY_SHOE_RECT_F)))
                        stickerInfo.showRectF.set(sizeInfo.rectF)
                    return stickerInfo
                }
            }
            return null
        }
    }
}
