/*
 * Turns a downloaded subtitle template into an editable caption and saves or restores that caption
 * in a project. `apply()` parses the template config and lays each label out inside the template
 * box. It corrects the layout when the preview aspect is not 16:9, and carries over the previous
 * texts and position before attaching animations and background frames. `moveFile` must succeed
 * before `toTemplateJson` writes anything, because it sets the relative folder path that the JSON
 * stores. `readTemplateJson` reverses this by running `apply()` and then overriding rect, scale,
 * angle and texts. The broadcast receiver is created and dropped around font-size and layout
 * refreshes.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import com.alvaza.models.caption.CaptionExtObject
import com.alvaza.models.caption.CaptionItem
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.SubText
import com.dalrivio.veflow.bean.info.SubtitleTemplateInfo
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.SubtitleManager
import com.dalrivio.veflow.receiver.CaptionBroadcastReceiver
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 字幕数据
 */
class SubtitleExtInfo(private val previewAsp: Float, sort: Sort, networkData: NetworkData) :
    BaseInfo() {

    /**
     * 字幕分类详情
     */
    var sort: Sort

    /**
     * 网络数据
     */
    var networkData: NetworkData

    /**
     * 移动后地址
     */
    @Transient
    private var movePath: String? = null
    /**
     * Set from `networkData.file` in init and in `setTemplate`; when null, `apply()` does nothing
     * and `moveFile` reports success without moving anything.
     */
    var localPath: String?

    /**
     * 是否包含字号信息
     * @param fontSize true 包含自由设置的字号, false 包含固定的字号
     */
    var fontSize = false
    /**
     * `apply()` resets and rebuilds this object in place, so callers holding it see the new
     * template; `onCopy` builds a separate one from it.
     */
    var captionExtObject = CaptionExtObject()

    init {
        this.sort = sort
        this.networkData = networkData
        localPath = FlowPathUtils.getSubtitlePath(networkData.file)
    }

    /**
     * The map keys are indexes into the template's text entries, and they are looked up by
     * position in `captionAll`, so labels must have been added in text order.
     */
    private fun refreshAnim(
        inAnim: HashMap<Int, AnimInfo>,
        outAnim: HashMap<Int, AnimInfo>,
        groupAnim: HashMap<Int, AnimInfo>
    ) {
        val list = captionExtObject.captionAll
        val size = list.size
        // Type 2 (out) is set for every label, and cleared when no out animation exists. The
        // group's duration is forced to 0 before use. With an in animation, the group is applied
        // to slot 1 first and then the in animation. Without one, slot 1 is cleared and the group
        // (or another clear) follows.
        for (i in 0 until size) {
            val item: CaptionItem = list[i]
            // 2: 出场动画
            refreshAnimInfo(item, 2, outAnim[i])
            val group = groupAnim[i]
            val `in` = inAnim[i]
            if (group != null) {
                //存在动画组时，将其时长设置为0
                group.animDuration = 0f
            }
            // 1: 入场动画
            if (`in` != null) {
                refreshAnimInfo(item, 1, group)
                refreshAnimInfo(item, 1, `in`)
            } else {
                refreshAnimInfo(item, 1, null)
                refreshAnimInfo(item, 1, group)
            }
        }
    }

    /**
     * When `animInfo` is null the `let` block is skipped, and the slot is reset to id 0 with zero
     * durations and no loop flag.
     */
    private fun refreshAnimInfo(item: CaptionItem, type: Int, animInfo: AnimInfo?) {
        val ok = animInfo?.let {
            item.setAnimation(type, it.animId, it.animDuration, it.cycleDuration, it.isKok)
        }
        if (ok == null) {
            item.setAnimation(type, 0, 0f, 0f, false)
        }
    }

    /**
     * The previous show rect and label list are captured before `reset()`, so re-applying a
     * template keeps the user's edited texts and the caption's on-screen center.
     */
    fun apply() {
        val path: String = localPath ?: return
        val parsingConfig: SubtitleTemplateInfo = SubtitleManager.parsingConfig(path) ?: return
        val text: Array<SubText>? = parsingConfig.text
        val earlyRectF = captionExtObject.showRectF
        // Copied because `reset()` may change the rect that `showRectF` returns.
        val zipRectF: RectF = RectF(earlyRectF)
        val list: List<CaptionItem>? = captionExtObject.captionAll
        captionExtObject.reset()
        //动画的集合，用于设置属性使用
        val inAnim: HashMap<Int, AnimInfo> = HashMap()
        val outAnim: HashMap<Int, AnimInfo> = HashMap()
        val groupAnim: HashMap<Int, AnimInfo> = HashMap()
        if (text != null) {
            // Only a template with a positive box size is auto-sized and has its label rects laid
            // out here; otherwise the labels keep their own layout.
            if (parsingConfig.width > 0 && parsingConfig.height > 0) {
                captionExtObject.isAutoSize = true
                // 模板尺寸以 640 * 360 为基准归一化
                val halfWidth: Float = 1f * parsingConfig.width / 640f / 2
                val halfHeight: Float = 1f * parsingConfig.height / 360 / 2
                val left: Float = parsingConfig.centerX - halfWidth
                val top: Float = parsingConfig.centerY - halfHeight
                val right: Float = parsingConfig.centerX + halfWidth
                val bottom: Float = parsingConfig.centerY + halfHeight
                val initRect = RectF(left, top, right, bottom)
                var scaleX = 1f
                var scaleY = 1f
                //源数据的比例(16:9) 可能和用户的画布不一致  这里需要校正
                if (Math.abs(1.7777778f - previewAsp) > 0.0001f) {
                    val halfAsp: Float =
                        initRect.width() / initRect.height() * 1.7777778f
                    val correctionRatio = FlowUtils.correctionRatio(
                        initRect,
                        halfAsp,
                        1.7777778f,
                        previewAsp
                    )
                    // These ratios of corrected size to template size are reused by the matrix
                    // below to map every label rect the same way.
                    scaleX = correctionRatio.width() / initRect.width()
                    scaleY = correctionRatio.height() / initRect.height()
                    // The corrected box is scaled by the current caption scale around the template
                    // center, then shifted so its center lands on the previous show rect's center.
                    // The unmapped box and the mapped one are passed together as the original rect
                    // pair.
                    val matrix = Matrix()
                    matrix.postScale(
                        captionExtObject.scale,
                        captionExtObject.scale,
                        initRect.centerX(),
                        initRect.centerY()
                    )
                    matrix.postTranslate(
                        zipRectF.centerX() - initRect.centerX(),
                        zipRectF.centerY() - initRect.centerY()
                    )
                    val originalRect = RectF()
                    matrix.mapRect(originalRect, correctionRatio)
                    captionExtObject.setOriginalRectF(correctionRatio, originalRect)
                } else {
                    // Same placement without aspect correction; `scaleX` and `scaleY` stay 1.
                    val matrix = Matrix()
                    matrix.postScale(
                        captionExtObject.scale,
                        captionExtObject.scale,
                        initRect.centerX(),
                        initRect.centerY()
                    )
                    matrix.postTranslate(
                        zipRectF.centerX() - initRect.centerX(),
                        zipRectF.centerY() - initRect.centerY()
                    )
                    val originalRect = RectF()
                    matrix.mapRect(originalRect, initRect)
                    captionExtObject.setOriginalRectF(initRect, originalRect)
                }
                // Always built, but it is only applied to label rects when the preview aspect
                // differs from 16:9.
                val matrix = Matrix()
                matrix.postScale(scaleX, scaleY, initRect.centerX(), initRect.centerY())
                text.forEachIndexed { index, textItem ->
                    val label: CaptionItem = textItem.label
                    // A previous label at the same index passes on its text only when that text is
                    // non-empty, so template defaults fill the rest.
                    if (list != null && index < list.size) {
                        val item: CaptionItem = list[index]
                        val textContent = item.textContent
                        if (!TextUtils.isEmpty(textContent)) {
                            label.textContent = textContent
                        }
                    }
                    val rect_2 = textItem.showRect_2
                    if (rect_2 != null && !rect_2.isEmpty) {
                        // `showRect_2` is in 640×360 template pixels, relative to the box's
                        // top-left; a left of 64 becomes `initRect.left` + 0.1.
                        val rectF = RectF(
                            initRect.left + rect_2.left / 640,
                            initRect.top + rect_2.top / 360,
                            initRect.left + rect_2.right / 640,
                            initRect.top + rect_2.bottom / 360
                        )
                        if (Math.abs(1.7777778f - previewAsp) > 0.0001f) {
                            // Source and destination are the same rect, so the label rect is
                            // corrected in place.
                            matrix.mapRect(rectF, rectF)
                        }
                        //进行缩放，精度保留，然后归一化
                        val origin: RectF = captionExtObject.originShow
                        val left: Float = (rectF.left - origin.left) / origin.width()
                        val top: Float = (rectF.top - origin.top) / origin.height()
                        val right: Float = (rectF.right - origin.left) / origin.width()
                        val bottom: Float = (rectF.bottom - origin.top) / origin.height()
                        label.showRect = RectF(
                            left,
                            top, right, bottom
                        )
                    } else {
                        // A text entry without a usable rect fills the whole caption box.
                        label.showRect = RectF(0f, 0f, 1f, 1f)
                    }

                    val anims = textItem.anims
                    anims?.forEach {
                        //不存在动画信息 跳过
                        val info: AnimInfo = it.animInfo ?: return@forEach
                        when (it.animType) {
                            "in" -> {
                                inAnim[index] = info
                            }
                            "out" -> {
                                outAnim[index] = info
                            }
                            "group" -> {
                                groupAnim[index] = info
                            }
                        }
                    }
                    // Labels are added in text order, which is the key order the animation maps
                    // use.
                    captionExtObject.addLabel(label)
                }
            } else {
                // Without a template box size the caption is not auto-sized; texts and animations
                // are still carried over, but no label rect is set here.
                captionExtObject.isAutoSize = false
                text.forEachIndexed { index, textItem ->
                    val label = textItem.label
                    if (list != null && index < list.size) {
                        val item = list[index]
                        val textContent = item.textContent
                        if (!TextUtils.isEmpty(textContent)) {
                            label.textContent = textContent
                        }
                    }
                    val anims = textItem.anims
                    anims?.forEach {
                        val info: AnimInfo = it.animInfo ?: return@forEach
                        when (it.animType) {
                            "in" -> {
                                inAnim[index] = info
                            }
                            "out" -> {
                                outAnim[index] = info
                            }
                            "group" -> {
                                groupAnim[index] = info
                            }
                        }
                    }
                    captionExtObject.addLabel(label)
                }
            }
            // Animations are attached only after every label exists; when the config has no text,
            // none are refreshed.
            refreshAnim(inAnim, outAnim, groupAnim)
        }

        // Background frames come from the config folder and name, and are set even when the config
        // has no text.
        parsingConfig.background?.let {
            val frameInfo = it.getFrameInfo(parsingConfig.localPath, parsingConfig.name)
            captionExtObject.setFrameArray(frameInfo, null)
        }
        // Restores the center from before `reset()`, so switching templates keeps the caption
        // where the user placed it.
        captionExtObject.center = PointF(zipRectF.centerX(), zipRectF.centerY())
        captionExtObject.index = 0
    }

    /**
     * Moves the config folder (or `localPath` itself when no config path is found) to
     * `rootPath`/`subdirectory`/<hash of name>. The relative part is stored in `movePath` for
     * `toTemplateJson`. It returns false when the file is missing or the move fails.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        localPath?.let {
            if (it.fileExists()) {
                val path = subdirectory + "/" + networkData.name.hashCode()
                val configPath: String? = TemplateHelper.getConfigPath(it)
                val file: File = if (configPath == null) {
                    File(it)
                } else {
                    File(configPath)
                }
                val moveFile: Boolean = TemplateHelper.moveFile(file, File(rootPath, path))
                if (moveFile) {
                    movePath = path
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * `fontSize`, `movePath` and the receiver are not copied, so the copy starts with defaults for
     * them.
     */
    fun onCopy(): SubtitleExtInfo {
        val info = SubtitleExtInfo(previewAsp, sort, networkData)
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.localPath = localPath
        info.captionExtObject = CaptionExtObject(captionExtObject)
        return info
    }

    /**
     * Puts the show rect back to `originShow`, with the flag passed as true, and centers the
     * caption with no rotation.
     */
    fun onReset() {
        val earlyRectF: RectF = captionExtObject.originShow
        val zipRectF = RectF(earlyRectF)
        //恢复缩放
        captionExtObject.refreshShowRectF(zipRectF, true)
        captionExtObject.center = PointF(0.5f, 0.5f)
        captionExtObject.rotateCaption = 0f
    }

    /**
     * A pending font-size flag is consumed here. If the font refresh reports a change, auto-size
     * is turned off and a fresh receiver, pointing back at this object, is handed to
     * `cutoverCaption`; otherwise a refresh is run. Without the flag, the receiver is dropped and
     * only the size is refreshed.
     */
    fun refreshFontSize() {
        if (fontSize) {
            val changeFont = captionExtObject.refreshFontSize()
            // Drops the old receiver first, so at most one stays registered when a new one is
            // created.
            unRegisteredCaption()
            fontSize = false
            if (changeFont) {
                captionExtObject.isAutoSize = false
                mReceiver = CaptionBroadcastReceiver()
                mReceiver?.mSubtitleExtInfo = this
                captionExtObject.cutoverCaption(mReceiver)
            } else {
                captionExtObject.refresh(true, false)
            }
        } else {
            unRegisteredCaption()
            captionExtObject.refreshSize()
        }
    }

    /**
     * Transient and recreated on demand; its `mSubtitleExtInfo` back-reference lets re-layout
     * callbacks reach this object.
     */
    @Transient
    private var mReceiver: CaptionBroadcastReceiver? = null

    /**
     * 注册字幕库，用于获取字幕重排后的回调事件
     */
    fun registeredCaption() {
        // A receiver is registered only when the caption is not auto-sized or a font-size change
        // is pending; if registration returns null, the field is cleared again.
        if (!captionExtObject.isAutoSize || fontSize) {
            mReceiver = CaptionBroadcastReceiver()
            if (null != captionExtObject.registered(mReceiver)) {
                mReceiver?.mSubtitleExtInfo = this
            } else {
                mReceiver = null
            }
        }
    }

    /**
     * Without a held receiver nothing is unregistered, but the field is cleared either way.
     */
    private fun unRegisteredCaption() {
        mReceiver?.also {
            captionExtObject.unRegistered(it)
        }
        mReceiver = null
    }

    /**
     * Reapplying through `apply()` keeps the current texts and center while the layout comes from
     * the new template.
     */
    fun setTemplate(sort: Sort, networkData: NetworkData) {
        this.sort = sort
        this.networkData = networkData
        localPath = FlowPathUtils.getSubtitlePath(networkData.file)
        apply()
    }

    /**
     * Returns null until `moveFile` has set `movePath`. The angle is stored negated, and
     * `readTemplateJson` negates it back. Texts are written in `captionAll` order, and any
     * `JSONException` makes the whole result null.
     */
    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) {
            return null
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put(KEY_FOLDER_PATH, movePath)
            jsonObject.put(KEY_CATEGORY_ID, sort.id)
            jsonObject.put(KEY_RESOURCE_ID, networkData.id)
            val showRectF: RectF = captionExtObject.showRectF
            jsonObject.put(KEY_SHOW, SizeInfo(showRectF).toJson())
            jsonObject.put(KEY_ANGLE, -captionExtObject.rotateCaption)
            jsonObject.put(KEY_SCALE, captionExtObject.scale)
            val captionAll: List<CaptionItem>? = captionExtObject.captionAll
            captionAll?.also {
                val array = JSONArray()
                it.forEach { cap ->
                    array.put(cap.textContent)
                }
                jsonObject.put(KEY_CONTENT, array)
            }
        } catch (ignored: JSONException) {
            return null
        }
        return jsonObject
    }

    /**
     * These keys are shared by `toTemplateJson` and `readTemplateJson`, so both must change
     * together.
     */
    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_SHOW = "showRectF"
        private const val KEY_ANGLE = "angle"
        private const val KEY_SCALE = "scale"
        private const val KEY_CONTENT = "content"

        @JvmStatic
        fun readTemplateJson(root: String, asp: Float, json: JSONObject): SubtitleExtInfo? {
            val filePath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
            if (filePath != null && filePath.fileExists()) {
                val categoryId = json.optString(KEY_CATEGORY_ID)
                val data = Sort(categoryId)
                val resourceId = json.optString(KEY_RESOURCE_ID)
                val networkData = NetworkData(resourceId)
                val subtitleExtInfo = SubtitleExtInfo(asp, data, networkData)
                subtitleExtInfo.localPath = filePath
                subtitleExtInfo.apply()
                val sizeInfo = SizeInfo()
                sizeInfo.readJson(json.optJSONObject(KEY_SHOW))

                val earlyRect: RectF = sizeInfo.rectF
                subtitleExtInfo.captionExtObject.setOriginalRectF(null, earlyRect)
                val scale: Float = json.optDouble(KEY_SCALE).toFloat()
                subtitleExtInfo.captionExtObject.scale = scale
                subtitleExtInfo.captionExtObject.rotateCaption = -json.optDouble(KEY_ANGLE).toFloat()
                val contents: JSONArray? = json.optJSONArray(KEY_CONTENT)
                contents?.let { array ->
                    val length: Int = array.length()
                    // Saved texts beyond the number of rebuilt labels are ignored.
                    repeat(length) { index ->
                        val size = subtitleExtInfo.captionExtObject.captionAll?.size ?: 0
                        if (index < size) {
                            subtitleExtInfo.captionExtObject.captionAll?.get(index)
                                ?.setTextContent(array.optString(index))
                        }
                    }
                }
                val centerInfo = RectF()
                subtitleExtInfo.captionExtObject.center = PointF(
                    earlyRect.centerX(),
                    earlyRect.centerY()
                )
                // Scaling the saved rect by 1/`scale` around its own center recovers the unscaled
                // box; a 0.4-wide rect saved at scale 2 gives a 0.2-wide box with the same center.
                val matrix = Matrix()
                val newScale: Float = 1 / scale
                matrix.postScale(newScale, newScale, earlyRect.centerX(), earlyRect.centerY())
                matrix.mapRect(centerInfo, earlyRect)
                subtitleExtInfo.captionExtObject.setOriginalRectF(centerInfo, earlyRect)
                // The caption's text becomes the display name.
                subtitleExtInfo.markName = subtitleExtInfo.captionExtObject.text
                // A template that `apply()` left without auto-size is flagged for a font-size
                // refresh; the caption is then forced to auto-size and its show rect is set to the
                // saved one.
                subtitleExtInfo.fontSize = !subtitleExtInfo.captionExtObject.isAutoSize
                subtitleExtInfo.captionExtObject.isAutoSize = true
                subtitleExtInfo.captionExtObject.refreshShowRectF(earlyRect, true)
                return subtitleExtInfo
            }
            return null
        }
    }
}
