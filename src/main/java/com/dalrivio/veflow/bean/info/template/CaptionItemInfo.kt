/*
 * Wraps a CaptionItem with its animations, font path and flower path and resource id, and converts
 * the whole set to and from a template JSON object. toTemplateJson writes the item's text, style,
 * shadow, stroke, KTV colors, spacing and animations, and uses ColorInfo and SizeInfo for the
 * nested color and rectangle objects. readTemplateJson builds a fresh CaptionItem from such an
 * object and resolves the font and flower paths against a root directory through FlowPathUtils.
 * Shadow and stroke details are written and read only when their flag is true, so both directions
 * share the same conditional layout.
 */
package com.dalrivio.veflow.bean.info.template

import com.alvaza.models.caption.CaptionItem
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.data.TtfInfo
import com.dalrivio.veflow.bean.info.FlowerInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.utils.FlowPathUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor takes the movePath of ttfInfo and flowerInfo and the network id of flowerInfo. A
 * null argument leaves the matching field null, and a null animList leaves the map empty.
 */
class CaptionItemInfo(item: CaptionItem, animList: Map<AnimType, AnimInfo>?, ttfInfo: TtfInfo?, flowerInfo: FlowerInfo?) {
    /**
     * Keyed by animation type, so at most one animation per AnimType is kept. LinkedHashMap keeps
     * insertion order, and that order is the order of the JSON array.
     */
    val animList: MutableMap<AnimType, AnimInfo?> = LinkedHashMap()
    val item: CaptionItem
    var fontPath: String? = null
    var flowerPath: String? = null
    var flowerResourceId: String? = null

    init {
        this.item = item
        this.fontPath = ttfInfo?.movePath
        this.flowerPath = flowerInfo?.movePath
        this.flowerResourceId = flowerInfo?.networkData?.id
        if (animList != null) {
            this.animList.putAll(animList)
        }
    }

    /**
     * Returns null if any put throws JSONException, so a caller gets either the whole object or
     * nothing.
     */
    fun toTemplateJson(): JSONObject? {
        val json = JSONObject()
        try {
            json.put(KEY_TEXT, item.textContent)
            json.put(KEY_TEXT_HINT, item.hintContent)
            json.put(KEY_TEXT_COLOR, ColorInfo(item.textColor).toJson())
            json.put(KEY_SHOW, SizeInfo(item.showRect).toJson())
            // Only one alignment is stored: the vertical one when vertical equals 1, otherwise the
            // horizontal one. readTemplateJson later passes this single value for both.
            json.put(KEY_ALIGNMENT, if (item.vertical == 1) item.alignmentVer else item.alignmentHor)
            json.put(KEY_IS_BOLD, item.isBold)
            json.put(KEY_IS_ITALIC, item.isItalic)
            json.put(KEY_IS_UNDERLINE, item.isUnderline)
            json.put(KEY_IS_SHADOW, item.isShadow)
            // Shadow details are written only when the shadow is on. readTemplateJson reads them
            // under the same flag, so they are skipped on both sides.
            if (item.isShadow) {
                json.put(KEY_SHADOW_COLOR, ColorInfo(item.shadowColor).toJson())
                json.put(KEY_SHADOW_RADIUS, item.shadowRadius)
                json.put(KEY_SHADOW_DISTANCE, item.shadowDistance)
                json.put(KEY_SHADOW_ANGLE, item.shadowAngle)
                json.put(KEY_SHADOW_ALPHA, item.shadowAlpha)
            }
            json.put(KEY_OPACITY, item.alpha)
            json.put(KEY_ANGLE, item.angle)
            json.put(KEY_STROKE, item.isOutline)
            if (item.isOutline) {
                json.put(KEY_STROKE_WIDTH, item.outlineWidth)
                json.put(KEY_STROKE_COLOR, ColorInfo(item.outlineColor).toJson())
            }
            json.put(KEY_BACKGROUND_COLOR, ColorInfo(item.backgroundColor).toJson())
            json.put(KEY_KTV_COLOR, ColorInfo(item.ktvColor).toJson())
            json.put(KEY_KTV_OUTLINE_COLOR, ColorInfo(item.ktvOutlineColor).toJson())
            json.put(KEY_KTV_SHADOW_COLOR, ColorInfo(item.ktvShadowColor).toJson())
            json.put(KEY_LINE_SPACING, item.lineSpacing)
            json.put(KEY_WORD_KERNING, item.wordKerning)
            // The animates key is left out when the map is empty. Null entries, and animations
            // whose toTemplateJson returns null, are skipped, so the array can be shorter than the
            // map.
            if (animList.isNotEmpty()) {
                val jsonArray = JSONArray()
                animList.values.forEach { animItem ->
                    animItem?.toTemplateJson()?.let { jsonArray.put(it) }
                }
                json.put(KEY_ANIM, jsonArray)
            }
            // JSONObject.put with a null value removes the key, so a null path or id is simply
            // absent from the output.
            json.put(KEY_FONT_PATH, fontPath)
            json.put(KEY_FLOWER_PATH, flowerPath)
            json.put(KEY_FLOWER_RESOURCE, flowerResourceId)
        } catch (e: JSONException) {
            return null
        }
        return json
    }

    /**
     * These keys define the format that both toTemplateJson and readTemplateJson use, so a renamed
     * key changes what both of them write and read.
     */
    companion object {

        /** 基础数据 */
        private const val KEY_TEXT = "text"
        private const val KEY_TEXT_HINT = "textHint"
        /**
         * Holds a SizeInfo object with x, y, width and height.
         */
        private const val KEY_SHOW = "showRectF"

        /** 样式 */
        private const val KEY_TEXT_COLOR = "textColor"

        private const val KEY_ALIGNMENT = "textAlignment"
        private const val KEY_IS_BOLD = "isBold"
        private const val KEY_IS_ITALIC = "isItalic"
        private const val KEY_IS_UNDERLINE = "isUnderline"

        /** 阴影 */
        private const val KEY_IS_SHADOW = "isShadow"
        private const val KEY_SHADOW_COLOR = "shadowColor"
        /**
         * The item's shadowRadius is stored under the name shadowBlur.
         */
        private const val KEY_SHADOW_RADIUS = "shadowBlur"
        private const val KEY_SHADOW_DISTANCE = "shadowDistance"
        private const val KEY_SHADOW_ANGLE = "shadowAngle"
        private const val KEY_SHADOW_ALPHA = "shadowAlpha"

        private const val KEY_OPACITY = "opacity"
        private const val KEY_ANGLE = "angle"

        /** 描边 */
        private const val KEY_STROKE = "isStroke"
        private const val KEY_STROKE_WIDTH = "strokeWidth"
        private const val KEY_STROKE_COLOR = "strokeColor"

        private const val KEY_BACKGROUND_COLOR = "backgroundColor"

        /** KTV效果 */
        private const val KEY_KTV_COLOR = "ktvColor"
        private const val KEY_KTV_OUTLINE_COLOR = "ktvOutlineColor"
        private const val KEY_KTV_SHADOW_COLOR = "ktvShadowColor"

        private const val KEY_ANIM = "animates"
        private const val KEY_LINE_SPACING = "lineSpacing"
        /**
         * The item's wordKerning is stored under the name wordSpacing.
         */
        private const val KEY_WORD_KERNING = "wordSpacing"

        private const val KEY_FONT_PATH = "fontPath"
        private const val KEY_FLOWER_PATH = "flowerPath"
        private const val KEY_FLOWER_RESOURCE = "flowerResourceId"
        
        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CaptionItemInfo {
            val data = CaptionItemInfo(CaptionItem(), null, null, null)
            val optString = json.optString(KEY_TEXT)
            data.item.textContent = optString
            data.item.hintContent = json.optString(KEY_TEXT_HINT)
            // A missing color object makes ColorInfo.readJson return Color.TRANSPARENT.
            val color = ColorInfo(0).readJson(json.optJSONObject(KEY_TEXT_COLOR))
            data.item.textColor = color
            val sizeInfo = SizeInfo()
            // If the rectangle object is missing, readJson returns false and the SizeInfo defaults
            // remain, giving a rect from 0,0 to 1,1.
            sizeInfo.readJson(json.optJSONObject(KEY_SHOW))
            data.item.showRect = sizeInfo.rectF

            val alignment = json.optInt(KEY_ALIGNMENT)
            data.item.setAlignment(alignment, alignment)
            data.item.isBold = json.optBoolean(KEY_IS_BOLD)
            data.item.isItalic = json.optBoolean(KEY_IS_ITALIC)
            data.item.isUnderline = json.optBoolean(KEY_IS_UNDERLINE)

            data.item.isShadow = json.optBoolean(KEY_IS_SHADOW)
            if (data.item.isShadow) {
                val shadowColor = ColorInfo(0).readJson(json.optJSONObject(KEY_SHADOW_COLOR))
                data.item.setShadow(shadowColor, json.optDouble(KEY_SHADOW_RADIUS)
                        .toFloat(), json.optDouble(KEY_SHADOW_DISTANCE).toFloat(),
                        json.optDouble(KEY_SHADOW_ANGLE)
                                .toFloat())
                data.item.shadowAlpha = json.optDouble(KEY_SHADOW_ALPHA).toFloat()
            }

            // 透明度、旋转角度
            data.item.alpha = json.optDouble(KEY_OPACITY).toFloat()
            // toInt truncates toward zero, so 45.9 becomes 45. A missing angle reads as NaN, and
            // toInt turns that into 0.
            data.item.angle = json.optDouble(KEY_ANGLE).toInt()

            data.item.isOutline = json.optBoolean(KEY_STROKE)
            if (data.item.isOutline) {
                data.item.outlineWidth = json.optDouble(KEY_STROKE_WIDTH).toFloat()
                data.item.outlineColor = ColorInfo(0).readJson(json.optJSONObject(KEY_STROKE_COLOR))
            }

            data.item.backgroundColor = ColorInfo(0).readJson(json.optJSONObject(KEY_BACKGROUND_COLOR))

            // KTV效果
            data.item.ktvColor = ColorInfo(0).readJson(json.optJSONObject(KEY_KTV_COLOR))
            data.item.ktvOutlineColor = ColorInfo(0).readJson(json.optJSONObject(KEY_KTV_OUTLINE_COLOR))
            data.item.ktvShadowColor = ColorInfo(0).readJson(json.optJSONObject(KEY_KTV_SHADOW_COLOR))

            data.item.lineSpacing = json.optDouble(KEY_LINE_SPACING).toFloat()
            data.item.wordKerning = json.optDouble(KEY_WORD_KERNING).toFloat()

            // 文字动画
            val animates = json.optJSONArray(KEY_ANIM)
            if (animates != null) {
                for (i in 0 until animates.length()) {
                    // Entries for which AnimInfo.readTemplateJson returns null are skipped. A
                    // later entry with the same animType replaces an earlier one in the map.
                    val animInfo = AnimInfo.readTemplateJson(root, animates.optJSONObject(i)) ?: continue
                    data.animList[animInfo.animType] = animInfo
                }
            }

            val defaultFontPath = json.optString(KEY_FONT_PATH)
            // Paths in the JSON are combined with root through FlowPathUtils.getFilePath before
            // they are stored.
            data.fontPath = FlowPathUtils.getFilePath(root, defaultFontPath)
            data.flowerPath = FlowPathUtils.getFilePath(root, json.optString(KEY_FLOWER_PATH))
            // Unlike the paths, the resource id is kept exactly as read. A missing key gives an
            // empty string rather than null.
            data.flowerResourceId = json.optString(KEY_FLOWER_RESOURCE)

            return data
        }
    }
}
