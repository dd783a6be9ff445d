/*
 * Holds one mask's file and shape parameters, turns them into a MaskObject for rendering, and
 * writes them to or reads them from template JSON. registered must run first, because
 * getMaskObject returns null while the registration id is 0 or below, and also whenever the type
 * is NONE. toTemplateJson writes fields only while movePath is set and otherwise returns an empty
 * object. readTemplateJson rebuilds a mask from JSON but always with MaskType.NONE, so a mask read
 * that way never yields a MaskObject.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.PointF

import com.alvaza.BaseVirtual
import com.alvaza.models.MaskObject
import com.dalrivio.veflow.bean.info.template.ColorInfo
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.bean.type.MaskType
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists

import org.json.JSONObject

class MaskInfo(val id: String, val name: String, val cover: String, val file: String,
    val type: MaskType): BaseInfo() {

    // 路径
    var localPath = FlowPathUtils.getMaskPath(file)
    /**
     * Stays 0 until registered() stores the id returned for localPath.
     */
    private var registerId = 0

    // 参数
    val center: PointF = PointF(0f, 0f)
    val size: BaseVirtual.SizeF = BaseVirtual.SizeF(0.5f, 0.5f)
    /**
     * Corner points in the order top left, top right, bottom right, bottom left, matching the keys
     * used in the template JSON.
     */
    val pointF = mutableListOf<PointF>()
    var angle = 0f
    var cornerRadius = 0f
    var edgeColor = 0
    var edgeSize = 0f
    var feather = 0f
    var invert = false

    @Transient
    private var movePath: String? = null

    fun getMaskObject(): MaskObject? {
        return if (registerId <= 0 || type == MaskType.NONE) null else MaskObject().also {
            it.maskId = registerId
            it.edgeColor = edgeColor
            it.feather = feather
            it.edgeSize = edgeSize
            it.invert = invert
            it.pointFList = pointF
            it.angle = angle
            it.center = center
            it.size = size
            it.cornerRadius = cornerRadius
        }
    }

    fun registered() {
        registerId = RegisterManager.registeredMask(localPath)
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    override fun toTemplateJson(): JSONObject {
        val json = JSONObject()
        movePath?.apply {
            // Besides the raw size, the distance entry holds its smaller side, so a size of 0.5 by
            // 0.3 writes 0.3.
            json.put(KEY_FOLDER_PATH, movePath)

            // 忽略id，在使用时取决于本地素材

            // 尺寸 宽高
            json.put(KEY_SIZE, SizeInfo().also {
                it.setSize(size.width, size.height)
            }.toJson())
            // 间距
            json.put(KEY_DISTANCE, size.width.coerceAtMost(size.height))
            // 羽化值
            json.put(KEY_FEATHER, feather)
            // 圆角半径
            json.put(KEY_CORNER_RADIUS, cornerRadius)
            // 角度
            json.put(KEY_DEGREES, angle)
            // 反转
            json.put(KEY_INVERT, invert)
            // 中心点
            json.put(KEY_CENTER, SizeInfo(center).toJson())
            // 勾边大小
            json.put(KEY_EDGE_SIZE, edgeSize)
            // 勾边颜色
            json.put(KEY_EDGE_COLOR, ColorInfo(edgeColor).toJson())

            // Corners are written only when all four indices exist, so a list of zero to three
            // points writes none of them.
            if (pointF.size > 3) {
                // 4点坐标
                json.put(KEY_TOP_LEFT, SizeInfo(pointF[0]).toJson()) // 左上角
                json.put(KEY_TOP_RIGHT, SizeInfo(pointF[1]).toJson()) // 右上角
                json.put(KEY_BOTTOM_RIGHT, SizeInfo(pointF[2]).toJson()) // 右下角
                json.put(KEY_BOTTOM_LEFT, SizeInfo(pointF[3]).toJson()) // 左下角
            }
        }
        return json
    }

    companion object {

        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_SIZE = "sizeF"
        private const val KEY_DISTANCE = "distance"
        private const val KEY_FEATHER = "featherStep"
        private const val KEY_CORNER_RADIUS = "cornerRadius"
        private const val KEY_DEGREES = "degrees"
        private const val KEY_INVERT = "invert"
        private const val KEY_CENTER = "centerF"
        private const val KEY_EDGE_SIZE = "edgeSize"
        private const val KEY_EDGE_COLOR = "edgeColor"
        private const val KEY_TOP_LEFT = "topLeft"
        private const val KEY_TOP_RIGHT = "topRight"
        private const val KEY_BOTTOM_RIGHT = "bottomRight"
        private const val KEY_BOTTOM_LEFT = "bottomLeft"

        // Sets a point, growing the list first so the index exists
        private fun MutableList<PointF>.setPoint(index: Int, point: PointF) {
            // Setting index 3 on an empty list first appends four PointF(0, 0) and then replaces
            // the last one, so a lone bottom left corner leaves the other three at 0,0.
            while (size <= index) add(PointF())
            this[index] = point
        }

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MaskInfo? {
            // The folder path is resolved against root, and a null result or a missing file makes
            // the method return null.
            val filePath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
            return if (filePath != null && fileExists(filePath)) {
                // The id, name and cover are left empty.
                MaskInfo("", "", "", filePath, MaskType.NONE).also {
                    val sizeInfo = SizeInfo()
                    // Size and center keep their defaults (0.5 by 0.5 and 0,0) unless their JSON
                    // objects read successfully.
                    if (sizeInfo.readJson(json.optJSONObject(KEY_SIZE))) {
                        it.size.set(sizeInfo.width, sizeInfo.height)
                    }
                    // optDouble yields NaN for a missing key, so an absent feather, corner radius,
                    // angle or edge size becomes Float.NaN rather than 0, while optBoolean gives
                    // false for a missing invert.
                    it.feather = json.optDouble(KEY_FEATHER).toFloat()
                    it.cornerRadius = json.optDouble(KEY_CORNER_RADIUS).toFloat()
                    it.angle = json.optDouble(KEY_DEGREES).toFloat()
                    it.invert = json.optBoolean(KEY_INVERT)
                    val centerInfo = SizeInfo()
                    if (centerInfo.readJson(json.optJSONObject(KEY_CENTER))) {
                        it.center.set(centerInfo.x, centerInfo.y)
                    }
                    it.edgeSize = json.optDouble(KEY_EDGE_SIZE).toFloat()
                    val edgeColorInfo = ColorInfo(0)
                    it.edgeColor = edgeColorInfo.readJson(json.optJSONObject(KEY_EDGE_COLOR))

                    // Each corner is placed by its index. If a corner is missing, the list can end
                    // up shorter than four points, and then toTemplateJson writes no corners back.
                    val topLeftInfo = SizeInfo()
                    if (topLeftInfo.readJson(json.optJSONObject(KEY_TOP_LEFT))) {
                        it.pointF.setPoint(0, PointF(topLeftInfo.x, topLeftInfo.y))
                    }
                    val topRightInfo = SizeInfo()
                    if (topRightInfo.readJson(json.optJSONObject(KEY_TOP_RIGHT))) {
                        it.pointF.setPoint(1, PointF(topRightInfo.x, topRightInfo.y))
                    }
                    val bottomRightInfo = SizeInfo()
                    if (bottomRightInfo.readJson(json.optJSONObject(KEY_BOTTOM_RIGHT))) {
                        it.pointF.setPoint(2, PointF(bottomRightInfo.x, bottomRightInfo.y))
                    }
                    val bottomLeftInfo = SizeInfo()
                    if (bottomLeftInfo.readJson(json.optJSONObject(KEY_BOTTOM_LEFT))) {
                        it.pointF.setPoint(3, PointF(bottomLeftInfo.x, bottomLeftInfo.y))
                    }
                }
            } else {
                null
            }
        }
    }
}
