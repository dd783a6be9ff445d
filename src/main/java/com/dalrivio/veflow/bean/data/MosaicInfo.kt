/*
 * Holds one mosaic region, backed by a DewatermarkObject, with its style type, intensity value and
 * display rectangle, and stores it as template JSON. init binds the object to a video and view and
 * applies the current style. onCopy builds a copy, binds it the same way and then copies the
 * timeline from the source. The rectangle is written as four corner points and read back from the
 * first and third.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.RectF

import com.alvaza.VirtualVideo
import com.alvaza.VirtualVideoView
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.DewatermarkObject
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.helper.TemplateHelper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MosaicInfo : BaseInfo() {

    val markObject: DewatermarkObject = DewatermarkObject()

    /**
     * Default region, 0.4 to 0.6 on each axis; onReset restores it.
     */
    val showRectF = RectF(.4f, .4f, .6f, .6f)

    /**
     * 类型
     */
    var type: DewatermarkObject.Type = DewatermarkObject.Type.blur

    fun init(virtualVideo: VirtualVideo, virtualVideoView: VirtualVideoView) {
        markObject.setVirtualVideo(virtualVideo, virtualVideoView)
        setStyle(type)
    }

    fun moveResource(path: String) {
        markObject.moveToDraft(path)
    }

    fun onCopy(virtualVideo: VirtualVideo, virtualVideoView: VirtualVideoView): MosaicInfo {
        val info = MosaicInfo()
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.markName = markName
        info.markCoverId = markCoverId
        info.type = type
        info.showRectF.set(showRectF)
        info.markObject.value = markObject.value
        info.init(virtualVideo, virtualVideoView)
        info.setTimeline(markObject.timelineStart, markObject.timelineEnd)
        return info
    }

    /**
     * Only the local rectangle changes; markObject sees it at the next setShowRectF or setStyle.
     */
    fun onReset() {
        showRectF.set(.4f, .4f, .6f, .6f)
    }

    /**
     * Values are copied into the field, so later changes to the argument do not affect this
     * region.
     */
    fun setShowRectF(rectF: RectF) {
        showRectF.set(rectF)
        markObject.setShowRectF(showRectF)
    }

    /**
     * The type is stored even when setMORectF throws; the exception is only logged.
     */
    fun setStyle(type: DewatermarkObject.Type) {
        this.type = type
        try {
            markObject.setMORectF(type, showRectF)
        } catch (e: InvalidArgumentException) {
            e.printStackTrace()
        }
    }

    fun setTimeline(start: Float, end: Float) {
        markObject.setTimelineRange(start, end)
    }

    /**
     * Nothing to move here, so it returns true; moveResource handles the draft copy separately.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }

    /**
     * 保存模板json
     * */
    override fun toTemplateJson(): JSONObject? {
        try {
            val obj = JSONObject()
            obj.put(KEY_TYPE, TemplateHelper.getMosaicsIndex(type))
            obj.put(KEY_INTENSITY, markObject.value)
            val array = JSONArray()
            // Corners run top-left, top-right, bottom-right, bottom-left.
            array.put(SizeInfo(showRectF.left, showRectF.top).toJson())
            array.put(SizeInfo(showRectF.right, showRectF.top).toJson())
            array.put(SizeInfo(showRectF.right, showRectF.bottom).toJson())
            array.put(SizeInfo(showRectF.left, showRectF.bottom).toJson())
            obj.put(KEY_SHOW_RECT, array)
            return obj
        } catch (e: JSONException) {
            return null
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_INTENSITY = "intensity"
        private const val KEY_SHOW_RECT = "pointsArray"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): MosaicInfo? {
            val info = MosaicInfo()
            // The style is applied while showRectF is still the default, and the caller must still
            // call init. A missing intensity reads as NaN from optDouble.
            info.setStyle(TemplateHelper.getMosaicsType(json.optInt(KEY_TYPE)))
            info.markObject.value = json.optDouble(KEY_INTENSITY).toFloat()
            json.optJSONArray(KEY_SHOW_RECT)?.let { array ->
                if (array.length() > 3) {
                    val start = SizeInfo()
                    start.readJson(array.optJSONObject(0))
                    val end = SizeInfo()
                    end.readJson(array.optJSONObject(2))
                    info.showRectF.left = start.x
                    info.showRectF.top = start.y
                    info.showRectF.right = end.x
                    info.showRectF.bottom = end.y
                }
            }
            return info
        }
    }
}
