/*
 * Holds one caption overlay. A CaptionExtObject renders and positions the labels, and the class
 * adds a bubble style, a word-art effect, a font and entrance, exit or group animations keyed by
 * AnimType. Instances are built by init or readTemplateJson and changed through setBubble, setAnim
 * and setFlowerInfo, which push their changes into captionExtObject. moveFile copies the
 * referenced resources under a root directory and records the style path, and toTemplateJson will
 * not produce output until that path is set. refreshFontSize and registeredCaption attach a
 * CaptionBroadcastReceiver that points back to this object, and unRegisteredCaption releases it.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.util.SparseArray
import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.models.caption.CaptionExtObject
import com.alvaza.models.caption.CaptionItem
import com.alvaza.models.caption.FrameInfo
import com.alvaza.models.caption.TimeArray
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.bean.info.WordFlower
import com.dalrivio.veflow.bean.info.template.CaptionItemInfo
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.FlowerManager
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.receiver.CaptionBroadcastReceiver
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubtitleInfo : BaseInfo() {
    /**
     * Carries the labels, show and original rects, scale, rotation and timeline; onCopy replaces
     * it with a copy-constructed instance rather than sharing it.
     */
    var captionExtObject: CaptionExtObject = CaptionExtObject()

    /**
     * Transient, so it is left out of serialization; it is non-null only between a successful
     * registration and unRegisteredCaption.
     */
    @Transient
    private var mReceiver: CaptionBroadcastReceiver? = null

    /**
     * Insertion-ordered, and values may be null because setAnim writes null into the slots it
     * clears. TYPE_GROUP is kept mutually exclusive with TYPE_IN and TYPE_OUT.
     */
    private val animList: MutableMap<AnimType, AnimInfo?> = LinkedHashMap()
    var flower: FlowerInfo? = null
    var styleInfo: StyleInfo? = null
    var ttfInfo: TtfInfo? = null
    /**
     * Set by setBubble on cutover and by readTemplateJson: true for the two named styles or
     * whenever auto-size is off.
     */
    var mHideDashed: Boolean = false
    /**
     * A flag, not a size: when true, refreshFontSize takes the font-size path and then clears it;
     * readTemplateJson sets it to the inverse of isAutoSize.
     */
    var fontSize: Boolean = false

    /**
     * Relative style path recorded by moveFile; toTemplateJson returns null while it is null, so
     * moveFile must run first with a styleInfo present.
     */
    @Transient
    private var moveStylePath: String? = null

    /**
     * Builds a single white label with font size 20 and the hint as placeholder, places it in the
     * rect 0.4–0.6 by 0.45–0.55 at scale 1.5, then applies the default style if one exists.
     */
    fun init(virtualVideo: VirtualVideo?, virtualVideoView: VirtualVideoView?, hint: String) {
        captionExtObject.setVirtualVideo(virtualVideo, virtualVideoView)
        val item = CaptionItem()
        item.fontSize = 20f
        item.textColor = Color.WHITE
        item.hintContent = hint
        captionExtObject.addLabel(item)
        captionExtObject.setOriginalRectF(null, RectF(0.4f, 0.45f, 0.6f, 0.55f))
        captionExtObject.scale = 1.5f
        // cutover false only updates the vertical flag, rects and nine-patch, so the text colour
        // and size set above are kept.
        ValueManager.getDefaultStyle()?.let { setBubble(it, false) }
        captionExtObject.refreshMeasuring()
        markName = hint
    }

    fun getAnim(type: AnimType): AnimInfo? {
        return animList[type]
    }

    /**
     * Counts only non-null entries; after setAnim(TYPE_GROUP, g) the map may hold IN=null,
     * OUT=null, GROUP=g, which gives 1.
     */
    fun getAnimSize(): Int {
        var size = 0
        animList.values.forEach {
            if (it != null) {
                size++
            }
        }
        return size
    }

    /**
     * Stops at the first failure and returns false without undoing copies already made. A null
     * flower, font or animation counts as success because null == false is false.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        styleInfo?.let {
            if (!fileExists(it.localPath)) {
                return false
            }
            // The style folder is named from the hash of the style name; the config path is copied
            // when TemplateHelper finds one, otherwise the local path is copied.
            val path = subdirectory + "/" + it.name.hashCode()
            val configPath = TemplateHelper.getConfigPath(it.localPath)
            if (!TemplateHelper.moveFile(File(configPath ?: it.localPath), File(rootPath, path))) {
                return false
            }
            moveStylePath = path
        }

        if (flower?.moveFile(rootPath, subdirectory) == false) {
            return false
        }
        if (ttfInfo?.moveFile(rootPath, subdirectory) == false) {
            return false
        }
        // Animations all go into a fixed "Anim" folder under the root, which is created only when
        // the map has entries.
        if (animList.isNotEmpty()) {
            TemplateHelper.mkDir(rootPath, "Anim")
            animList.values.forEach {
                if (it?.moveFile(rootPath, "Anim") == false) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Animation entries are copied one by one with null kept as null; the receiver and
     * moveStylePath are not carried over.
     */
    fun onCopy(): SubtitleInfo {
        val info = SubtitleInfo()
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId

        animList.forEach {
            info.animList[it.key] = it.value?.onCopy()
        }
        info.refreshAnim()
        info.flower = flower?.onCopy()
        info.styleInfo = styleInfo?.onCopy()
        info.ttfInfo = ttfInfo?.onCopy()
        info.mHideDashed = mHideDashed
        info.fontSize = fontSize
        info.captionExtObject = CaptionExtObject(captionExtObject)
        return info
    }

    /**
     * Scales the original rect by 1.5 around its centre, so a 100×50 rect becomes 150×75 with the
     * same centre, which matches the scale set in init; it then recentres at (0.5, 0.5) and clears
     * rotation.
     */
    fun onReset() {
        val rectF = RectF()
        val oldRect = captionExtObject.originShow
        val matrix = Matrix()
        matrix.postScale(1.5f, 1.5f, oldRect.centerX(), oldRect.centerY())
        matrix.mapRect(rectF, oldRect)
        captionExtObject.refreshShowRectF(rectF, true)

        captionExtObject.setCenter(PointF(0.5f, 0.5f))
        captionExtObject.setRotateCaption(0f)
    }

    /**
     * Applies one animation slot to every non-null caption item. old is null when info is null,
     * and also if setAnimation itself returns null; in that case the slot is reset to id 0 with
     * zero durations.
     */
    private fun refreshAnimInfo(type: Int, info: AnimInfo?) {
        captionExtObject.getCaptionAll()?.forEach {
            if (it == null) {
                return@forEach
            }
            val old = info?.let { anim ->
                it.setAnimation(
                        type,
                        anim.animId,
                        anim.animDuration,
                        info.cycleDuration,
                        anim.isKok
                )
            }
            if (old == null) {
                it.setAnimation(type, 0, 0f, 0f, false)
            }
        }
    }

    /**
     * A group animation clears the exit slot and plays as the entrance over the whole timeline,
     * e.g. start 2.0 and end 5.5 give a duration of 3.5; otherwise the exit and entrance slots are
     * applied separately.
     */
    fun refreshAnim() {
        //1为入场动画,2为出场动画
        val group = animList[AnimType.TYPE_GROUP]
        if (group != null) {
            refreshAnimInfo(2, null)
            group.animDuration =
                    captionExtObject.endTimeline - captionExtObject.startTimeline
            refreshAnimInfo(1, group)
        } else {
            refreshAnimInfo(
                    2,
                    animList[AnimType.TYPE_OUT]
            )
            refreshAnimInfo(
                    1,
                    animList[AnimType.TYPE_IN]
            )
        }
        captionExtObject.refresh(false, false)
    }

    /**
     * Any existing receiver is always dropped first. When the flag is set and the caption reports
     * a rescale, auto-size is turned off and a fresh receiver linked to this object is handed to
     * cutoverCaption; otherwise the caption is refreshed in place.
     */
    fun refreshFontSize() {
        if (fontSize) {
            val isScale = captionExtObject.refreshFontSize()
            unRegisteredCaption()
            fontSize = false
            if (isScale) {
                captionExtObject.isAutoSize = false
                mReceiver = CaptionBroadcastReceiver()
                mReceiver!!.mSubtitleInfo = this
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
     * Unregisters only a live receiver but always clears the reference.
     */
    private fun unRegisteredCaption() {
        if (mReceiver != null) {
            captionExtObject.unRegistered(mReceiver)
        }
        mReceiver = null
    }

    /**
     * Registers each non-null animation, then re-applies all slots to the caption items.
     */
    fun registered() {
        animList.forEach {
            if (it.value == null) {
                return@forEach
            }
            it.value!!.registered()
        }
        refreshAnim()
    }

    /**
     * A receiver is needed only when auto-size is off or the font-size flag is pending. It is kept
     * only if registered returns non-null.
     */
    fun registeredCaption() {
        if (!captionExtObject.isAutoSize || fontSize) {
            mReceiver = CaptionBroadcastReceiver()
            if (captionExtObject.registered(mReceiver) != null) {
                mReceiver?.mSubtitleInfo = this
            } else {
                mReceiver = null
            }
        }
    }

    /**
     * Setting IN or OUT clears GROUP but keeps the other direction; setting GROUP clears both.
     * readTemplateJson passes refresh=false to apply several entries before one refresh.
     */
    fun setAnim(type: AnimType, animInfo: AnimInfo?, refresh: Boolean = true) {
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        animList[type] = animInfo
        if (refresh) {
            refreshAnim()
        }
    }

    /**
     * Replaces the style and removes the caption's lite objects, then rebuilds the frame animation
     * keyed by frame time. Auto-size turns on only when the style has frames, and a stretchable
     * (lashen) style turns it off again below.
     */
    fun setBubble(
        info: StyleInfo,
        cutover: Boolean = true
    ) {
        styleInfo = info
        val oldRect = RectF(captionExtObject.showRectF)
        val sourceItem = captionExtObject.captionItem
        captionExtObject.removeListLiteObject()
        //设置帧动画信息
        val frameInfo = SparseArray<FrameInfo>()
        info.frameArray.forEach {
            frameInfo.put(it.time, FrameInfo(it.time, it.pic))
        }
        val timeArrays: ArrayList<TimeArray> = ArrayList()
        for (i in 0 until info.timeArrays.size) {
            val timeArray = info.timeArrays[i]
            timeArrays.add(TimeArray(timeArray.begin, timeArray.end))
        }
        captionExtObject.setFrameArray(frameInfo, timeArrays)
        captionExtObject.isAutoSize = frameInfo.size() > 0
        val showRectF = RectF(info.showRectF)
        // cutover keeps the caption where it was: the style's rect is scaled by the current scale
        // and moved onto the old centre, so a 0.2-wide style at scale 1.5 becomes 0.3 wide around
        // the previous centre.
        if (cutover) {

            val originShow = RectF()
            val matrix = Matrix()
            // A factor of 1.0 makes this an identity mapping, so originShow ends up as a plain
            // copy of the style's showRectF.
            matrix.postScale(1.0f, 1.0f, originShow.centerX(), originShow.centerY())
            matrix.mapRect(originShow, showRectF)
            val radio = captionExtObject.scale
            showRectF.set(originShow)
            matrix.reset()
            matrix.postScale(radio, radio, showRectF.centerX(), showRectF.centerY())
            matrix.postTranslate(
                oldRect.centerX() - showRectF.centerX(),
                oldRect.centerY() - showRectF.centerY()
            )
            matrix.mapRect(showRectF, showRectF)
            captionExtObject.setOriginalRectF(originShow, showRectF)
            //泡泡或white无法设置虚线
            mHideDashed =
                info.name == "text_sample" || info.name == "text_vertical" || !captionExtObject.isAutoSize

            // On cutover the style overrides the label's text area, placeholder, alignment,
            // colours, font and outline, and the key animation is cleared.
            sourceItem.showRect = info.textRectF
            sourceItem.hintContent = info.textContent
            if (info.lashen) {
                sourceItem.fontSize = 20f
                captionExtObject.isAutoSize = false
                // Nine-patch insets are fractions of the style size, e.g. a left of 0.1 on a width
                // of 200 gives 20.
                val textNinePatch = info.ninePitch.run {
                    RectF(
                        this.left * info.width,
                        this.top * info.height,
                        this.right * info.width,
                        this.bottom * info.height
                    )
                }
                captionExtObject.setNinePatch(
                    textNinePatch,
                    info.textRectF,
                    info.width,
                    info.height
                )
            } else {
                sourceItem.fontSize = 0f
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
            sourceItem.setAlignment(1, 1)
            sourceItem.vertical = if (info.vertical) 1 else 0
            sourceItem.textColor = info.textColor
            sourceItem.fontFile = info.textFont
            sourceItem.setOutline(true)
            sourceItem.outlineColor = info.strokeColor
            sourceItem.outlineWidth = info.strokeWidth.toFloat()
            captionExtObject.setKeyAnimate(null)
        } else {
            // Without cutover only the vertical flag, rects and nine-patch change; the style's
            // rect is used for both the original and the show rect.
            sourceItem.vertical = if (info.vertical) 1 else 0
            captionExtObject.setOriginalRectF(info.showRectF, showRectF)

            if (info.lashen) {
                captionExtObject.isAutoSize = false
                val textNinePatch = info.ninePitch.run {
                    RectF(
                        this.left * info.width,
                        this.top * info.height,
                        this.right * info.width,
                        this.bottom * info.height
                    )
                }
                captionExtObject.setNinePatch(
                    textNinePatch,
                    info.textRectF,
                    info.width,
                    info.height
                )
            } else {
                captionExtObject.setNinePatch(null, null, 0f, 0f)
            }
        }
    }

    /**
     * A null info clears the effect on every item, because config is then null.
     */
    fun setFlowerInfo(info: FlowerInfo?) {
        this.flower = info
        val config: WordFlower? = info?.let { FlowerManager.parsingConfig(it.localPath) }
        captionExtObject.getCaptionAll()?.forEach { item ->
            item.setEffectConfig(config?.effect)
        }
    }

    fun setTimeline(start: Float, end: Float) {
        captionExtObject.setTimeline(start, end)
    }

    /**
     * Writes the rect, scale, angle, folder path and category and resource ids, plus one entry per
     * caption item that carries the animation map, font and effect; any JSONException yields null.
     */
    override fun toTemplateJson(): JSONObject? {
        val filePath = moveStylePath ?: return null
        val jsonObject = JSONObject()
        try {
            val rectF = captionExtObject.showRectF
            jsonObject.put("showRectF", SizeInfo(rectF).toJson())
            jsonObject.put(KEY_SCALE, captionExtObject.scale)
            jsonObject.put(KEY_ANGLE, captionExtObject.rotateCaption)
            jsonObject.put(KEY_BUBBLE, filePath)
            styleInfo?.let {
                val sort = it.sort
                jsonObject.put(KEY_BUBBLE_CATEGORY, sort?.id)
                val data = it.networkData
                jsonObject.put(KEY_BUBBLE_RESOURCE, data?.id)
            }

            captionExtObject.getCaptionAll()?.let {
                val arrays = JSONArray()
                it.forEach { item ->
                    val captionItem = CaptionItemInfo(
                        item,
                        animList as Map<AnimType, AnimInfo>,
                        ttfInfo,
                        flower
                    )
                    arrays.put(captionItem.toTemplateJson())
                }
                jsonObject.put(KEY_WORD_ITEM, arrays)
            }
            return jsonObject
        } catch (e: JSONException) {
        }
        return null
    }

    companion object {

        private const val KEY_SHOW = "showRectF"
        private const val KEY_SCALE = "scale"
        private const val KEY_ANGLE = "angle"
        private const val KEY_BUBBLE = "folderPath"
        private const val KEY_BUBBLE_CATEGORY = "networkCategoryId"
        private const val KEY_BUBBLE_RESOURCE = "networkResourceId"
        private const val KEY_WORD_ITEM = "wordItem"

        @JvmStatic
        fun readTemplateJson(
            root: String,
            proportion: Float,
            json: JSONObject
        ): SubtitleInfo? {
            val info = SubtitleInfo()
            // Returns null when there is no word item array. markName ends up as the last item's
            // text.
            val jsonArray = json.optJSONArray("wordItem") ?: return null
            val length = jsonArray.length()
            for (i in 0 until length) {
                val itemJson = jsonArray.optJSONObject(i)
                val item = CaptionItemInfo.readTemplateJson(root, itemJson)
                info.captionExtObject.addLabel(item.item)
                info.markName = item.item.textContent
                // Only the first item whose font file exists supplies ttfInfo, and the same holds
                // for the effect below.
                if (info.ttfInfo == null && item.fontPath != null && fileExists(item.fontPath!!)) {
                    val fileName = File(item.fontPath!!).name
                    val marKeyTtf = NetworkData(fileName)
                    val ttf = TtfInfo(marKeyTtf)
                    ttf.localPath = item.fontPath
                    info.ttfInfo = ttf
                }
                if (info.flower == null && item.flowerPath != null && fileExists(item.flowerPath!!)) {
                    val flowerInfo = FlowerInfo(NetworkData("", item.flowerResourceId ?: ""))
                    flowerInfo.localPath = item.flowerPath
                    info.flower = flowerInfo
                }
                if (item.animList.isNotEmpty()) {
                    item.animList.forEach {

                        // Applied without refresh; a later item's entry for the same type
                        // overwrites an earlier one.
                        it.value?.let { anim ->
                            info.setAnim(it.key, anim, false)
                        }
                    }
                }
            }
            val sizeInfo = SizeInfo()
            sizeInfo.readJson(json.optJSONObject("showRectF"))
            val rectF = sizeInfo.rectF
            info.captionExtObject.setOriginalRectF(null, rectF)
            // optDouble yields NaN for a missing key, so the scale > 0 check below skips the rect
            // rebuild in that case.
            val scale = json.optDouble("scale").toFloat()
            info.captionExtObject.scale = scale

            info.captionExtObject.setRotateCaption(
                json.optDouble("angle").toFloat()
            )
            val stylePath =
                FlowPathUtils.getFilePath(root, json.optString("folderPath"))
            // The style is loaded only if its file exists, and it is applied without cutover so
            // the rect read above is kept.
            if (stylePath != null && fileExists(stylePath)) {
                val sort = Sort(json.optString("networkCategoryId"))
                val networkData = NetworkData(json.optString("networkResourceId"))
                val styleInfo = StyleInfo(sort, networkData)
                styleInfo.parsingConfig(stylePath)
                info.setBubble(styleInfo, false)
            }
            // Rebuilds the original rect by dividing the saved show rect by the scale around its
            // centre, e.g. a 0.3-wide show rect at scale 1.5 gives a 0.2-wide original.
            if (scale > 0) {
                val showRectF = RectF()
                val matrix = Matrix()
                matrix.postScale(1f / scale, 1f / scale, rectF.centerX(), rectF.centerY())
                matrix.mapRect(showRectF, rectF)
                info.captionExtObject.setOriginalRectF(showRectF, rectF)

                info.styleInfo?.let { styleInfo ->

                    //泡泡无法设置虚线
                    info.mHideDashed =
                        styleInfo.name == "text_sample" || styleInfo.name == "text_vertical" || !info.captionExtObject.isAutoSize

                    //已有文字局限框时不再计算
                    val captionItem = info.captionExtObject.captionItem
                    // Keeps the bubble's absolute text margins while stretching the bubble to the
                    // output aspect ratio. Example with proportion 1, a bubble of 0.4×0.2, a text
                    // rect of (0.1, 0.2, 0.9, 0.8) and an output of 0.6×0.2: every margin is 0.4,
                    // the ratio is 3, the layer becomes 0.6 wide, giving 6×2 units, and the text
                    // rect becomes about (0.067, 0.2, 0.933, 0.8).
                    if (captionItem.showRect.isEmpty) {
                        val widthScale = proportion * 10
                        val bubbleShowRect = styleInfo.showRectF
                        val bubbleLayerRect = styleInfo.textRectF
                        val bubbleLeft = bubbleLayerRect.left * bubbleShowRect.width() * widthScale
                        val bubbleTop = bubbleLayerRect.top * bubbleShowRect.height() * 10
                        val bubbleRight = (1 - bubbleLayerRect.right) * bubbleShowRect.width() * widthScale
                        val bubbleBottom = (1 - bubbleLayerRect.bottom) * bubbleShowRect.height() * 10
                        val layerOutRect: RectF
                        // Width over height of the output rect, with widths weighted by proportion
                        // and heights by 10.
                        val outputRatioLayer = showRectF.width() * widthScale / (showRectF.height() * 10)
                        if (captionItem.vertical == 1) {
                            //竖排,按比例计算局限框高度
                            val height = bubbleShowRect.width() * widthScale / outputRatioLayer / 10
                            layerOutRect = RectF(
                                bubbleShowRect.left,
                                bubbleShowRect.top,
                                bubbleShowRect.right,
                                (bubbleShowRect.top + height))
                        } else {
                            //横排,按比例计算局限框宽度
                            val width = bubbleShowRect.height() * 10 * outputRatioLayer / widthScale
                            layerOutRect = RectF(
                                bubbleShowRect.left,
                                bubbleShowRect.top,
                                bubbleShowRect.left + width,
                                bubbleShowRect.bottom)
                        }
                        //计算文字在标签上的比例位置
                        val layerWidth = layerOutRect.width() * widthScale
                        val layerHeight = layerOutRect.height() * 10
                        val left = bubbleLeft / layerWidth
                        val top = bubbleTop / layerHeight
                        val right = (layerWidth - bubbleRight) / layerWidth
                        val bottom = (layerHeight - bubbleBottom) / layerHeight
                        captionItem.showRect = RectF(left, top, right, bottom)
                    }
                }
            }
            // Records whether the template had auto-size off so that a later refreshFontSize takes
            // the font-size path, then forces auto-size on and applies the saved show rect.
            info.fontSize = !info.captionExtObject.isAutoSize
            info.captionExtObject.isAutoSize = true
            info.captionExtObject.refreshShowRectF(rectF, true)

            return info
        }
    }
}
