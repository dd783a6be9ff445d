/*
 * Wraps a scene built around one media item, together with its entrance, exit or group animation
 * and an optional sky background, and converts all of it to and from a template folder. moveFile
 * copies the media (HEIC/HEIF photos are re-saved as JPEG), then the animation and sky resources,
 * under a root path, and records the relative media path in movePath. toTemplateJson returns null
 * until that path is set. readTemplateJson rebuilds the scene, scaling the stored crop fractions
 * back to media pixels. Animation changes go through setAnim, which keeps group and in/out
 * animations apart and pushes the result to the media object through refreshAnim.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.Scene
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import com.dalrivio.veflow.utils.UriUtils

import java.io.File
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @ClassName   MediaInfo
 * @Description 媒体数据信息
 */
class MediaInfo : BaseInfo() {

    /**
     * 媒体场景信息
     */
    var scene: Scene? = null

    /**
     * 媒体 天空
     */
    var skyInfo: SkyInfo? = null
        set(value) {
            // Setting the sky immediately replaces the scene background, and null clears it;
            // registered() re-applies it in case the scene was assigned afterwards.
            field = value
            scene?.background = value?.media
        }

    /**
     * 动画列表
     */
    private val animList = mutableMapOf<AnimType, AnimInfo?>()

    /**
     * Relative path (subdirectory/name) of the copied media, set only by a successful moveFile; it
     * is kept out of JVM serialization.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Slot 1 receives the entrance or group animation and slot 2 the exit animation, as
     * refreshAnim calls it; a null info clears the slot with id 0 and duration 0. Nothing happens
     * when there is no media object.
     */
    private fun refreshAnimInfo(type: Int, info: AnimInfo?) {
        val mediaObject = mediaObject ?: return
        info?.run {
            animId.let {
                mediaObject.setAnimation_2(type, it, animDuration)
            }
        } ?: mediaObject.setAnimation_2(type, 0, 0f)
    }

    /**
     * Only the media object's slots are cleared; animList keeps its entries, so the next
     * refreshAnim brings them back.
     */
    fun clearAnim() {
        refreshAnimInfo(2, null)
        refreshAnimInfo(1, null)
        refresh()
    }

    fun getAnim(type: AnimType) = animList[type]

    /**
     * Null when the scene or its media list is null.
     */
    val mediaObject: MediaObject?
        get() = scene?.allMedia?.get(0)

    /* 获取添加动画个数 */
    fun getAnimSize(): Int {
        // setAnim stores null for cleared types, so the map size is not the count; only non-null
        // entries are counted.
        var length = 0
        animList.forEach {
            if (null != it.value) length += 1
        }
        return length
    }

    fun refresh() {
        mediaObject?.refresh()
    }

    /**
     * 刷新入场 和 出场 动画
     */
    fun refreshAnim() {
        // A group animation empties slot 2 and is stretched over the whole scene: with a 5-second
        // scene its animDuration becomes 5f, or 0f when there is no scene.
        animList[AnimType.TYPE_GROUP]?.let { info ->
            refreshAnimInfo(2, null)
            info.animDuration = scene?.duration ?: 0f
            refreshAnimInfo(1, info)
        } ?: run {
            refreshAnimInfo(2, animList[AnimType.TYPE_OUT])
            refreshAnimInfo(1, animList[AnimType.TYPE_IN])
        }
        refresh()
    }

    /**
     * Lets each animation register itself, restores the sky background and re-applies the
     * animations; use it once the scene is in place.
     */
    fun registered() {
        animList.forEach { (_, info) ->
            info?.run {
                registered()
            }
        }
        scene?.background = skyInfo?.media
        refreshAnim()
    }

    /**
     * 设置动画
     * @param type 类型
     * @param animInfo 若为NUll 则是空
     * @Description 如果添加的是一次性 那么其余都设置为空
     */
    fun setAnim(type: AnimType, animInfo: AnimInfo?) {
        // Blending is switched on before any animation change.
        mediaObject?.setBlendEnabled(true)
        // Group and in/out are exclusive: setting TYPE_IN after a group removes the group, while
        // an existing TYPE_OUT stays.
        if (type == AnimType.TYPE_GROUP) {
            animList[AnimType.TYPE_IN] = null
            animList[AnimType.TYPE_OUT] = null
        } else {
            animList[AnimType.TYPE_GROUP] = null
        }
        animList[type] = animInfo
        refreshAnim()
    }

    fun setShowRectF(show: RectF) {
        mediaObject?.setShowRectF(show)
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var isFinish = false
        mediaObject?.mediaPath?.let {
            // A URI is resolved to an absolute path; if that fails, the raw string is used as a
            // file path.
            val oldFile: File = if (UriUtils.isUri(it)) {
                val uri = Uri.parse(it)
                UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.let { path ->
                    File(path)
                } ?: File(it)
            } else
                File(it)
            var name = oldFile.name
            // "clip.MP4" gives index 4 and suffix ".mp4". A name without a dot gives -1, clamped
            // to 0, so the suffix is the whole lowercased name, e.g. "photo".
            val index = max(name.lastIndexOf("."), 0)
            val suffix = name.substring(min(index, name.length)).lowercase(Locale.ROOT)
            if (oldFile.exists()) {
                var newName: String
                if (suffix == ".heic" || suffix == ".heif") {
                    // The target is named by the source name's hash, so two sources with the same
                    // file name map to the same target. Success needs a decoded bitmap and an
                    // existing written file.
                    newName = "$subdirectory/${name.hashCode()}.jpg"
                    val bitmap = BitmapFactory.decodeFile(FlowPathUtils.getFilePath(oldFile))
                    if (bitmap != null) {
                        BitmapUtils.saveBitmapToFile(
                            bitmap,
                            100,
                            FlowPathUtils.getFilePath(rootPath, newName)
                        )
                    }
                    isFinish = bitmap != null && FlowPathUtils.getFilePath(rootPath, newName)?.fileExists() == true
                } else {
                    newName = "$subdirectory/${name.hashCode()}$suffix"
                    isFinish = TemplateHelper.moveFile(oldFile, File(rootPath, newName))
                }
                if (isFinish)
                    movePath = newName
            }
        }
        // A missing source file or a failed copy stops here, before any animation resources are
        // touched.
        if (!isFinish) return false
        // Any animation that fails to move makes the whole call fail; the sky's result is ignored.
        if (animList.isNotEmpty()) {
            TemplateHelper.mkDir(rootPath, "Anim")
            for (pair in animList) {
                if (pair.value?.moveFile(rootPath, "Anim") == false)
                    return false
            }
        }
        skyInfo?.moveFile(rootPath, subdirectory)
        return true
    }

    /**
     * Returns null until moveFile has set movePath or when there is no media object. The crop is
     * stored as fractions of the media size: left 200 on a width of 1000 becomes 0.2. A
     * JSONException also yields null.
     */
    override fun toTemplateJson(): JSONObject? {
        val path = movePath ?: return null
        val mediaObject = mediaObject ?: return null
        try {
            val obj = JSONObject()
            obj.put(KEY_PATH, path)
            val left = mediaObject.clipRectF.left / mediaObject.width
            val top = mediaObject.clipRectF.top / mediaObject.height
            val right = mediaObject.clipRectF.right / mediaObject.width
            val bottom = mediaObject.clipRectF.bottom / mediaObject.height
            obj.put(KEY_CROP_RECT_F, SizeInfo(RectF(left, top, right, bottom)).toJson())
            val showRectF = mediaObject.showRectF
            obj.put(KEY_SHOE_RECT_F, SizeInfo(showRectF).toJson())
            if (animList.isNotEmpty()) {
                val array = JSONArray()
                // Null animation slots are skipped.
                for (a in animList.values) {
                    array.put(a?.toTemplateJson() ?: continue)
                }
                obj.put(KEY_ANIM, array)
            }
            skyInfo?.run {
                obj.put(KEY_SKY, toTemplateJson())
            }

            return obj
        } catch (e: JSONException) {
        }
        return null
    }

    /**
     * Animations go through setAnim, so exclusivity and refresh act on the copied scene, and the
     * sky setter sets the copy's background. movePath is not copied, so the copy needs its own
     * moveFile before toTemplateJson.
     */
    fun onCopy(): MediaInfo {
        val info = MediaInfo()
        info.markName = markName
        info.markCover = markCover
        info.markCoverId = markCoverId
        info.scene = scene?.copy()
        for (anim in animList) {
            anim.value?.let { info.setAnim(anim.key, it.onCopy()) }
        }
        info.skyInfo = skyInfo?.onCopy()
        return info
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ANIM = "animates"
        private const val KEY_SKY = "sky"

        @JvmStatic
        @Throws(InvalidArgumentException::class)
        fun readTemplateJson(root: String, json: JSONObject): MediaInfo? {
            // The stored path is resolved against root; if no file exists there, null is returned.
            val path = FlowPathUtils.getFilePath(root, json.optString(KEY_PATH))
            if (path?.fileExists() == true) {
                val info = MediaInfo()
                var scene = VirtualVideo.createScene()
                scene.addMedia(path)
                info.scene = scene
                info.mediaObject?.let { mediaObject ->
                    val cropRectF = SizeInfo()
                    cropRectF.readJson(json.optJSONObject(KEY_CROP_RECT_F))
                    // Stored fractions are scaled back to pixels: x 0.2 and width 0.5 on a
                    // 1000-pixel width give left 200 and right 700.
                    mediaObject.setClipRectF(
                        RectF(
                            cropRectF.x * mediaObject.width,
                            cropRectF.y * mediaObject.height,
                            (cropRectF.x + cropRectF.width) * mediaObject.width,
                            (cropRectF.y + cropRectF.height) * mediaObject.height
                        )
                    )
                    val showRectF = SizeInfo()
                    showRectF.readJson(json.optJSONObject(KEY_SHOE_RECT_F))
                    mediaObject.showRectF = showRectF.rectF
                    mediaObject.setClearImageDefaultAnimation(true)
                }
                // Each animation is re-added through setAnim under its own animType, so a group
                // entry read after in/out entries clears them.
                json.optJSONArray(KEY_ANIM)?.let { animArray ->
                    for (i in 0 until animArray.length()) {
                        val animObj = animArray.optJSONObject(i)
                        AnimInfo.readTemplateJson(root, animObj)?.run {
                            info.setAnim(animType, this)
                        }
                    }
                }
                json.optJSONObject(KEY_SKY)?.run {
                    info.skyInfo = SkyInfo.readTemplateJson(root, this)
                }
                return info
            }
            return null
        }
    }
}
