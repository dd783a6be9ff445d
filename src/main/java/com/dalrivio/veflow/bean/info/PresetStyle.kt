/*
 * Describes a preset text style whose attributes come from a config.json under its local preset
 * folder. parsingConfig locates the file with getConfigPath, reads it, and fills the color,
 * stroke, shadow, label, alpha, font and spacing fields, converting RGBA arrays with rgb2Color.
 * Until parsingConfig runs, every style field holds its declared default. A JSONException is
 * printed, and fields assigned before the failure keep their new values.
 */
package com.dalrivio.veflow.bean.info

import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.net.JSONObjectEx
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import org.json.JSONException
import org.json.JSONObject

class PresetStyle(val id: String, val file: String, var cover: String) {
    /**
     * 预设路径
     */
    val localPath: String? = FlowPathUtils.getPresetPath(file)

    /**
     * 查找对应存在config.json的路径
     * @param dir
     * @return
     */
    private fun getConfigPath(dir: String): String? {
        // Checks dir itself first, then its immediate subdirectories in listFiles order, which is
        // unsorted; deeper folders are not searched.
        val path = FlowPathUtils.getFilePath(dir, "config.json")
        if (FileUtils.isExist(path)) {
            return path
        }
        // When listFiles returns null, for example because dir is not a directory, the loop is
        // skipped and null is returned.
        File(dir).listFiles()?.forEach {
            if (it.isDirectory) {
                val subPath = FlowPathUtils.getFilePath(File(it, "config.json"))
                if (FileUtils.isExist(subPath)) {
                    return subPath
                }
            }
        }
        return null
    }

    /**
     * 数组转颜色
     * @param color
     * @return
     */
    private fun rgb2Color(color: IntArray?): Int {
        // Input order is red, green, blue, alpha, while Color.argb takes alpha first; [255, 0, 0,
        // 128] gives half-transparent red. Null or shorter arrays give transparent.
        return if (color == null || color.size < 4) {
            android.graphics.Color.TRANSPARENT
        } else android.graphics.Color.argb(color[3], color[0], color[1], color[2])
    }

    /**
     * @des 解析
     */
    fun parsingConfig() {
        // With no resolved preset path or no config.json, nothing is read and every field stays
        // unchanged.
        if (localPath != null) {
            val path = getConfigPath(localPath)
            if (path != null){
                val fileContent = FileUtils.readTxtFile(FlowPathUtils.getFilePath(path))
                try {
                    val jsonObject: JSONObject = JSONObjectEx(fileContent)
                    // A missing ver reads as 0, so such configs change no field.
                    val ver = jsonObject.optInt("ver", 0)
                    if (ver >= 1) {
                        val textColor = jsonObject.optJSONArray("textColor")
                        // Needs at least four entries; extra entries are ignored and non-numeric
                        // entries read as 0 through optInt.
                        if (textColor != null && textColor.length() > 3) {
                            this.textColor = rgb2Color(
                                intArrayOf(
                                    textColor.optInt(0),
                                    textColor.optInt(1),
                                    textColor.optInt(2),
                                    textColor.optInt(3)
                                )
                            )
                        }
                        // Overwritten on every parse, so a missing key turns stroke off, while
                        // strokeColor and strokeValue keep their earlier values.
                        isStroke = jsonObject.optInt("isStroke") == 1
                        if (isStroke) {
                            val strokeColor = jsonObject.optJSONArray("strokeColor")
                            if (strokeColor != null && strokeColor.length() > 3) {
                                this.strokeColor = rgb2Color(
                                    intArrayOf(
                                        strokeColor.optInt(0),
                                        strokeColor.optInt(1),
                                        strokeColor.optInt(2),
                                        strokeColor.optInt(3)
                                    )
                                )
                            }
                            // A missing or non-numeric strokeValue becomes 0 through the fallback.
                            strokeValue = jsonObject.optDouble("strokeValue", 0.0).toFloat()
                        }
                        isShadow = jsonObject.optInt("isShadow") == 1
                        if (isShadow) {
                            val shadowColor = jsonObject.optJSONArray("shadowColor")
                            if (shadowColor != null && shadowColor.length() > 3) {
                                this.shadowColor = rgb2Color(
                                    intArrayOf(
                                        shadowColor.optInt(0),
                                        shadowColor.optInt(1),
                                        shadowColor.optInt(2),
                                        shadowColor.optInt(3)
                                    )
                                )
                            }
                            // optDouble without a fallback returns NaN for missing or non-numeric
                            // values, which the three checks below turn into 0.
                            shadowDistance = jsonObject.optDouble("shadowDistance").toFloat()
                            shadowRadius = jsonObject.optDouble("shadowRadius").toFloat()
                            shadowAngle = jsonObject.optDouble("shadowAngle").toFloat()
                            if (shadowDistance.isNaN()) shadowDistance = 0f
                            if (shadowRadius.isNaN()) shadowRadius = 0f
                            if (shadowAngle.isNaN()) shadowAngle = 0f
                        }
                        val label = jsonObject.optJSONArray("label")
                        // Unlike textColor, label is reset to transparent when the array is
                        // missing or has fewer than four entries.
                        this.label = if (label != null && label.length() > 3) rgb2Color(
                            intArrayOf(
                                label.optInt(0),
                                label.optInt(1),
                                label.optInt(2),
                                label.optInt(3)
                            )
                        ) else android.graphics.Color.TRANSPARENT
                        // Only a present key overwrites alpha, which otherwise keeps its value,
                        // initially 1.
                        if (jsonObject.has("alpha")) {
                            alpha = jsonObject.optDouble("alpha").toFloat()
                        }
                        // optInt defaults to 0, so each missing font flag resets to false.
                        isBold = jsonObject.optInt("isBold") == 1
                        isItalic = jsonObject.optInt("isItalic") == 1
                        isUnderline = jsonObject.optInt("isUnderline") == 1
                        // lineSpacing and wordKerning keep their previous values when their keys
                        // are absent.
                        if (jsonObject.has("lineSpacing")) {
                            lineSpacing = jsonObject.optDouble("lineSpacing").toFloat()
                        }
                        if (jsonObject.has("wordKerning")) {
                            wordKerning = jsonObject.optDouble("wordKerning").toFloat()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * 文字颜色
     */
    var textColor: Int = 0

    /**
     * 是否描边
     */
    var isStroke: Boolean = false
    /**
     * 描边颜色
     */
    var strokeColor = 0
    /**
     * 描边宽度
     */
    var strokeValue = 0f
    /**
     * 是否阴影
     */
    var isShadow: Boolean = false
    /**
     * 阴影颜色
     */
    var shadowColor = 0
    /**
     * 阴影角度
     */
    var shadowAngle = 0f
    /**
     * 阴影距离
     */
    var shadowDistance = 0f
    /**
     * 阴影模糊
     */
    var shadowRadius = 0f
    /**
     * 标签
     */
    var label = 0
    /**
     * 透明度
     */
    var alpha = 1f
    /**
     * 加粗
     */
    var isBold: Boolean = false
    /**
     * 斜体
     */
    var isItalic: Boolean = false
    /**
     * 下划线
     */
    var isUnderline: Boolean = false
    /**
     * 	行间距
     */
    var lineSpacing = 0f
    /**
     * 字间距
     */
    var wordKerning = 0f

}
