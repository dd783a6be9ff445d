/*
 * Loads a template's config.json from a local folder into a mutable description used for display:
 * size, type, placement, text box, colors, timing ranges and an ordered list of picture frames.
 * parsingConfig is the entry point. Apart from the video part, it fills fields only when "ver" is
 * at least 1. It takes frames either from an APNG file through initApng or from numbered image
 * files, then sorts them and derives frameDuration from the first two. A config with "asset_type"
 * also gets a StyleVideoInfo parsed from the same folder. onCopy gives a new instance with its own
 * rectangles and frames, but it shares the timing ranges and the video info.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils

import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.net.JSONObjectEx
import com.alvaza.utils.MiscUtils
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.helper.apng.ApngExtractFrames
import com.dalrivio.veflow.helper.apng.ApngInfo
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils

import java.io.File

import org.json.JSONException

class StyleInfo(val sort: Sort?, val networkData: NetworkData?) {

    /** 当前模板类型 0:文字 1:图片 2:视频 */
    var type: Int = 0

    /**
     * 模板宽.单位 像素
     */
    var width: Float = 0f

    /**
     * 模板高.单位 像素
     */
    var height: Float = 0f

    /**
     * 判断是否为apng
     */
    private var isApng: Boolean = false

    /** apng的帧时间 默认100 */
    private var frameDuration: Int = 100

    /** 播放区域 */
    var showRectF: RectF = RectF()

    /** 模板标题文字区域 type=0 的时候有值 */
    val textRectF: RectF = RectF()
    /**
     * Edge insets as fractions of width and height: left, top, then right and bottom measured from
     * the left and top. The default 0 to 1 spans the whole template, and parsingConfig replaces it
     * only when "stretchability" is present.
     */
    val ninePitch: RectF = RectF(0f, 0f, 1f, 1f)

    /** 字体,type=0 的时候有值 */
    var textFont: String? = null

    var name = ""

    var textContent = ""

    /**
     * Replaced only when "textColor" is an array of exactly three values for a type 0 template.
     */
    var textColor = Color.WHITE

    /**
     * Set only for type 0 templates that have a non-empty textFont and a three-value "strokeColor"
     * array; otherwise it keeps 0.
     */
    var strokeColor = 0

    var strokeWidth = 0


    /* 是否竖屏 */
    var vertical = false

    /* 是否支持拉伸 */
    var lashen = false

    /* 是否单行文字 */
    var singleLine: Boolean = false


    /** 播放帧数组 */
    val frameArray = mutableListOf<FrameDataInfo>()

    /** 播放时间 */
    var duration: Int = 0

    /** 播放时间 */
    val timeArrays = mutableListOf<TimeArrayInfo>()

    /** 本地资源路径(根路径) */
    var localPath = ""

    /**
     * Read verbatim from the "blendMode" key; nothing in this class interprets it.
     */
    var blendMode: String? = null

    /** 滤镜 */
    var filter: String? = null

    /** 滤镜的源文件地址 */
    var filterPng: String? = null

    /** 视频贴模板的 config信息 */
    var styleVideoInfo: StyleVideoInfo? = null

    /**
     * Takes the gap between the first two frame times, so it must run after the frames are sorted.
     * For example, times 0 and 80 give 80. With zero or one frame it falls back to 100.
     */
    private fun fixFrameDuration() {
        frameDuration = if (frameArray.size < 2) {
            100
        } else frameArray[1].time - frameArray[0].time
    }

    /**
     * Writes into discoverInfo rather than this; parsingConfig passes itself. It looks for
     * configName.png, then configName.apng. If neither exists, it returns without touching the
     * frames.
     */
    private fun initApng(configName: String, parentFile: File, discoverInfo: StyleInfo) {
        var apngFile = File(parentFile, "$configName.png")
        if (!apngFile.exists()) {
            apngFile = File(parentFile, "$configName.apng")
        }
        if (!apngFile.exists()) {
            return
        }
        discoverInfo.frameArray.clear()
        // A positive count from ApngExtractFrames is treated as an animation. Anything else is
        // treated as a still image: it is copied to configName0.png and used as one frame lasting
        // 200.
        val count = ApngExtractFrames.process(apngFile)
        if (count > 0) {
            val apngInfo = ApngInfo.createApng(apngFile, configName)
            val frameCount = apngInfo.frameList.size
            val itemTime = MiscUtils.s2ms(apngInfo.itemDuration)
            for (i in 0 until frameCount) {
                val frameData = FrameDataInfo()
                // Frames are evenly spaced. For example, 4 frames with itemTime 50 give times 0,
                // 50, 100 and 150 and a duration of 200.
                frameData.time = i * itemTime
                frameData.pic = apngInfo.frameList[i]
                discoverInfo.frameArray.add(frameData)
            }
            discoverInfo.duration = frameCount * itemTime
        } else {
            val copy = File(parentFile, "${configName}0.png")
            FileUtils.syncCopyFile(apngFile, copy, null)
            val frameData = FrameDataInfo()
            frameData.time = 0
            frameData.pic = FlowPathUtils.getFilePath(copy)
            discoverInfo.frameArray.add(frameData)
            discoverInfo.duration = 200
        }
        // Adds a range covering the whole animation only when no range exists yet. parsingConfig
        // fills timeArrays before calling, so on that path the configured ranges are kept.
        if (discoverInfo.timeArrays.isEmpty()) {
            discoverInfo.timeArrays.add(TimeArrayInfo(0, discoverInfo.duration))
        }
    }

    /**
     * Rectangles are copied by value and frames through FrameDataInfo.onCopy. timeArrays receives
     * the same TimeArrayInfo objects, and styleVideoInfo, sort and networkData are the same
     * references, so changing those objects affects both instances.
     */
    fun onCopy(): StyleInfo {
        val copy = StyleInfo(sort, networkData)
        copy.type = type
        copy.width = width
        copy.height = height
        copy.isApng = isApng
        copy.frameDuration = frameDuration
        copy.vertical = vertical
        copy.textFont = textFont
        copy.lashen = lashen
        copy.duration = duration
        copy.singleLine = singleLine
        copy.showRectF.set(showRectF)
        copy.textRectF.set(textRectF)
        copy.ninePitch.set(ninePitch)
        copy.strokeColor = strokeColor
        copy.strokeWidth = strokeWidth
        copy.name = name
        copy.textContent = textContent
        copy.textColor = textColor
        frameArray.forEach {
            val onCopy = it.onCopy()
            copy.frameArray.add(onCopy)
        }
        copy.timeArrays.addAll(timeArrays)
        copy.filter = filter
        copy.filterPng = filterPng
        copy.blendMode = blendMode
        copy.localPath = localPath
        copy.styleVideoInfo = styleVideoInfo
        return copy
    }

    /**
     * A null path, or a folder that FlowPathUtils cannot resolve, returns with every field
     * unchanged. A JSONException partway through leaves the fields assigned before the failure
     * with their new values.
     */
    fun parsingConfig(path: String?) {
        if (null == path) {
            return
        }
        val localPath = FlowPathUtils.getConfigParentPath(path, "config.json") ?: return
        this.localPath = localPath

        val configText =
            FileUtils.readTxtFile(FlowPathUtils.getFilePath(localPath, "config.json"))
        try {
            val configInfo = JSONObjectEx(configText)
            // The video part is parsed whenever "asset_type" exists, even when "ver" is below 1.
            if (configInfo.has("asset_type")) {
                styleVideoInfo = StyleVideoInfo()
                styleVideoInfo?.parsingConfig(localPath)
            }
            val version = configInfo.optInt("ver", 0)
            // With "ver" missing or 0, only localPath and possibly styleVideoInfo change.
            if (version >= 1) {
                blendMode = configInfo.optString("blendMode")
                name = configInfo.optString("name")
                // Seconds are converted to milliseconds and truncated. For example, 2.5 becomes
                // 2500, and a missing key gives 1000.
                duration = (configInfo.optDouble("duration", 1.0) * 1000).toInt()
                width = configInfo.optDouble("width").toFloat()
                height = configInfo.optDouble("height").toFloat()
                vertical = configInfo.optInt("vertical", 0) == 1

                if (configInfo.has("stretchability")) {
                    lashen = configInfo.optInt("stretchability") == 1
                    if (configInfo.has("singleLine")) {
                        singleLine = configInfo.optInt("singleLine") == 1
                    }
                    val border = configInfo.optJSONArray("borderPadding")
                    val rect = Rect()
                    if (border != null && border.length() == 4) {
                        rect.set(
                            border.optInt(0),
                            border.optInt(1),
                            border.optInt(2),
                            border.optInt(3),
                        )
                    }
                    // A zero inset, including one from a missing or wrongly sized borderPadding,
                    // becomes 1 pixel. For example, width 200, height 100 and padding [20, 10, 30,
                    // 0] give ninePitch (0.1, 0.1, 0.85, 0.99).
                    if (rect.left == 0) rect.left = 1
                    if (rect.top == 0) rect.top = 1
                    if (rect.right == 0) rect.right = 1
                    if (rect.bottom == 0) rect.bottom = 1
                    ninePitch.set(
                        ((rect.left.toDouble()) / width).toFloat(),
                        ((rect.top.toDouble()) / height).toFloat(),
                        ((width - rect.right.toDouble()) / width).toFloat(),
                        ((height - rect.bottom.toDouble()) / height).toFloat()
                    )
                }
                // A missing "type" counts as 2.
                type = configInfo.optInt("type", 2)
                if (type == 0) {
                    // The stroke settings are read only when a font name is given.
                    textFont = configInfo.optString("textFont", "")
                    if (!TextUtils.isEmpty(textFont)) {
                        val border = configInfo.optJSONArray("strokeColor")
                        if (border != null && border.length() == 3) {
                            strokeColor = Color.rgb(border.optInt(0), border.optInt(1), border.optInt(2))
                        }
                        strokeWidth = configInfo.optInt("strokeWidth", 0)
                    }
                    //文字特殊处理
                    val border = configInfo.getJSONArray("textPadding")
                    // textPadding is required for text templates. getJSONArray throws when it is
                    // missing, and the catch then ends parsing with every later field unchanged.
                    // Missing entries inside the array read as 0.
                    val left = border.optInt(0)
                    val top = border.optInt(1)
                    val right = border.optInt(2)
                    val bottom = border.optInt(3)
                    // Here the four paddings are insets from each edge. For example, width 200
                    // with left 20 and right 20 gives a horizontal span of 0.1 to 0.9.
                    if (lashen) {
                        textRectF.set(
                            left.toFloat() / width,
                            top.toFloat() / height,
                            (width - right) / width,
                            (height - bottom) / height
                        )
                    } else {
                        // Here left and top are the center of a box sized textWidth by textHeight.
                        // For example, left 100, textWidth 80 and width 200 give 0.3 to 0.7.
                        // Either key being absent throws.
                        val boxWidth = configInfo.getInt("textWidth") / 2f
                        val boxHeight = configInfo.getInt("textHeight") / 2f
                        textRectF.set(
                            (left - boxWidth) / width,
                            (top - boxHeight) / height,
                            (left + boxWidth) / width,
                            (top + boxHeight) / height
                        )
                    }
                    textContent = configInfo.optString("textContent")
                    val tBorder = configInfo.optJSONArray("textColor")
                    if (tBorder != null && tBorder.length() == 3) {
                        textColor = Color.rgb(tBorder.optInt(0), tBorder.optInt(1), tBorder.optInt(2))
                    }
                }


                //构建view
                val viewX = configInfo.optDouble("centerX").toFloat()
                // The template is centered on centerX and centerY, and its size is taken as a
                // fraction of the preview. For example, a preview width of 1000, width 200 and
                // centerX 0.5 give left 0.4 and right 0.6.
                val viewY = configInfo.optDouble("centerY").toFloat()
                showRectF.set(
                    viewX - width / 2 / ValueManager.previewWidth,
                    viewY - height / 2 / ValueManager.previewHeight,
                    viewX - width / 2 / ValueManager.previewWidth + width / ValueManager.previewWidth,
                    viewY - height / 2 / ValueManager.previewHeight + height / ValueManager.previewHeight
                )
                timeArrays.clear()
                // Begin and end times are converted from seconds to milliseconds. A missing or
                // empty array gives the single range 0 to 100.
                val time = configInfo.optJSONArray("timeArray")
                if (time != null && time.length() > 0) {
                    for (index in 0 until time.length()) {
                        val timeInfo = time.getJSONObject(index)
                        timeArrays.add(
                            TimeArrayInfo(
                                (timeInfo.optDouble("beginTime") * 1000).toInt(),
                                (timeInfo.optDouble("endTime") * 1000).toInt()
                            )
                        )
                    }
                } else timeArrays.add(TimeArrayInfo(0, 100))
                //动态帧赋值
                isApng = configInfo.optInt("apng", 0) == 1
                // Cleared first, so frames from an earlier parse never mix with the new ones.
                frameArray.clear()
                if (isApng) {
                    //apng单独处理
                    initApng(name, File(localPath), this)
                } else {
                    val frames = configInfo.optJSONArray("frameArray")
                    // The frame index is appended to this base path. For example, pic 3 looks for
                    // name3.webp and falls back to name3.png without checking that the png exists.
                    val pic = FlowPathUtils.getFilePath(File(localPath, name))
                    if (frames != null && frames.length() > 0) {
                        for (index in 0 until frames.length()) {
                            val frameInfo = frames.getJSONObject(index)
                            val frameData = FrameDataInfo()
                            frameData.time = (frameInfo.optDouble("time") * 1000).toInt()
                            frameData.pic = pic + frameInfo.optInt("pic") + ".webp"
                            if (!FileUtils.isExist(frameData.pic)) {
                                frameData.pic = pic + frameInfo.optInt("pic") + ".png"
                            }
                            frameArray.add(frameData)
                        }
                    } else {
                        // Without a frame list, it tries name0.webp, name0.png, name.jpg and then
                        // name.png. The last one is kept even if it does not exist.
                        val frameData = FrameDataInfo()
                        frameData.time = 0
                        frameData.pic = pic + 0 + ".webp"
                        if (!FileUtils.isExist(frameData.pic)) {
                            frameData.pic = pic + 0 + ".png"
                        }
                        if (!FileUtils.isExist(frameData.pic)) {
                            frameData.pic = "$pic.jpg"
                        }
                        if (!FileUtils.isExist(frameData.pic)) {
                            frameData.pic = "$pic.png"
                        }
                        frameArray.add(frameData)
                    }
                }
                // Frames are ordered by time because the config order is not relied on;
                // fixFrameDuration depends on this order.
                if (frameArray.size > 1) {
                    frameArray.sortWith { first, second ->
                        compareValues(first.time, second.time)
                    }
                }

                fixFrameDuration()
                // A template wider than the preview is scaled about its center until its width is
                // 0.5, with the height scaled by the same factor. For example, width 1.6 gives a
                // scale of 0.3125. The height check below then runs on the result.
                if (showRectF.width() > 1) {
                    val matrix = Matrix()
                    val scale = 0.5f / showRectF.width()
                    matrix.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
                    matrix.mapRect(showRectF, showRectF)
                }
                if (showRectF.height() > 1) {
                    val matrix = Matrix()
                    val scale = 0.5f / showRectF.height()
                    matrix.postScale(scale, scale, showRectF.centerX(), showRectF.centerY())
                    matrix.mapRect(showRectF, showRectF)
                }

                // The filter image is taken as name.png in the template folder.
                if (configInfo.has("filter")) {
                    filter = configInfo.optString("filter")
                    filterPng = FlowPathUtils.getFilePath(File(localPath, "$name.png"))
                }
            }
        } catch (e: JSONException) {
            // Fields parsed before the failure keep their new values.
            e.printStackTrace()
        }
    }
}
