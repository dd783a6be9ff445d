/*
 * Wraps one media layer for template export and import: a local file path, a lazily built
 * MediaObject, and its crop, show rectangle and angle. moveFile copies the MediaObject's file into
 * a template folder under a hashed name and re-encodes HEIC/HEIF images as JPEG. toTemplateJson
 * writes the crop as fractions of the media size plus the show rectangle and angle.
 * readTemplateJson scales the crop back to pixels. Export works only after the media object exists
 * and moveFile has succeeded.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.MediaObject
import com.dalrivio.common.helper.log
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

class SkyInfo(val sort: Sort, val networkData: NetworkData) : BaseInfo() {
    /**
     * Defaults to a ".mp4" path derived from networkData.file; readTemplateJson and onCopy
     * overwrite it.
     */
    var localPath: String? =
        FlowPathUtils.getMediaPath(FlowPathUtils.getKey(networkData.file) + ".mp4")
    var mediaObject: MediaObject? = null

    /**
     * Set only by a successful moveFile and read by toTemplateJson; onCopy does not copy it.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Builds the MediaObject on first access; if construction throws, the exception is logged,
     * null is returned and the next access tries again.
     */
    val media: MediaObject?
        get() {
            if (mediaObject == null) {
                try {
                    mediaObject = MediaObject(localPath)?.apply {
                        setClearImageDefaultAnimation(true)
                    }
                } catch (e: Exception) {
                    e.log()
                }
            }
            return mediaObject
        }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var result = false
        // Reads the path from mediaObject rather than localPath and does not call the media
        // getter, so nothing is moved until the media object has been built.
        mediaObject?.mediaPath?.run {
            val file = if (UriUtils.isUri(this)) {
                val uri = Uri.parse(this)
                UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.run {
                    File(this)
                } ?: File(this)
            } else {
                File(this)
            }
            val fileName = file.name
            val fileSuffix = fileName.substring(min(max(fileName.lastIndexOf("."), 0), fileName.length)).lowercase()
            if (file.exists()) {
                val tPath: String
                // The suffix is already lowercased, so ".HEIC" and ".heic" both take this branch.
                if (".heic" == fileSuffix || ".heif" == fileSuffix) {
                    // HEIC/HEIF images are stored as JPEG
                    tPath = subdirectory + "/" + fileName.hashCode() + ".jpg"
                    // Success is judged by whether the JPEG file exists afterwards; if decoding
                    // returns null, result stays false.
                    val bitmap = BitmapFactory.decodeFile(FlowPathUtils.getFilePath(file))
                    if (bitmap != null) {
                        BitmapUtils.saveBitmapToFile(
                            bitmap,
                            100,
                            FlowPathUtils.getFilePath(rootPath, tPath)
                        )
                        result = File(rootPath, tPath).exists()
                    }
                } else {
                    // Other formats keep their suffix and are passed to TemplateHelper.moveFile
                    // unchanged.
                    tPath = subdirectory + "/" + fileName.hashCode() + fileSuffix
                    result = TemplateHelper.moveFile(
                        file,
                        File(rootPath, tPath)
                    )
                }
                // movePath changes only on success, so a failed move leaves any earlier path in
                // place.
                if (result) {
                    movePath = tPath
                }
            }
        }
        return result
    }

    /**
     * The copy gets its own MediaObject from copy() but no movePath, so it needs its own moveFile
     * before export.
     */
    fun onCopy(): SkyInfo {
        val instance = SkyInfo(sort, networkData)
        instance.markName = markName
        instance.markCover = markCover
        instance.markCoverId = markCoverId
        instance.localPath = localPath
        instance.mediaObject = mediaObject?.copy()
        return instance
    }

    companion object {
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ANGLE = "angle"


        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): SkyInfo? {
            // Returns null when the path can't be resolved or the file is missing.
            FlowPathUtils.getFilePath(root, json.optString(KEY_PATH))?.run {
                if (this.fileExists()) {
                    val sort = Sort(json.optString(KEY_CATEGORY_ID))
                    val networkData = NetworkData(
                        "",
                        json.optString(KEY_RESOURCE_ID)
                    )
                    val skyInfo = SkyInfo(sort, networkData).apply {
                        localPath = this@run
                    }
                    // If the media can't be built, the info is returned without any crop, show or
                    // angle settings.
                    skyInfo.media?.let { sd ->
                        SizeInfo().apply {
                            readJson(json.optJSONObject(KEY_CROP_RECT_F))
                            // The crop is stored as fractions, e.g. x 0.1 and width 0.5 on media
                            // 1000 wide give left 100 and right 600.
                            sd.clipRectF = RectF(
                                x * sd.width,
                                y * sd.height,
                                (x + width) * sd.width,
                                (y + height) * sd.height
                            )
                        }
                        SizeInfo().apply {
                            readJson(json.optJSONObject(KEY_SHOE_RECT_F))
                            // The show rectangle is applied as read, without scaling by the media
                            // size.
                            sd.showRectF = rectF
                        }
                        sd.setClearImageDefaultAnimation(true)
                        // The stored double angle is truncated to an Int.
                        sd.angle = json.optDouble(KEY_ANGLE).toInt()
                    }
                    return skyInfo
                }
            }
            return null
        }

    }

    override fun toTemplateJson(): JSONObject? {
        movePath?.run {
            mediaObject?.apply {
                val instance = JSONObject()
                try {
                    // Divides the clip edges by the media size, e.g. 100..600 on width 1000 gives
                    // 0.1..0.6; if both resulting sizes are zero, they become 1 so that reading
                    // back covers the full media.
                    val cropRectF = SizeInfo(
                        RectF(
                            clipRectF.left / width,
                            clipRectF.top / height,
                            clipRectF.right / width,
                            clipRectF.bottom / height
                        )
                    ).apply {
                        if (width == 0f && height == 0f) {
                            width = 1f
                            height = 1f
                        }
                    }
                    instance.apply {
                        // Writes the relative movePath so readTemplateJson can resolve it against
                        // a new root.
                        put(KEY_PATH, this@run)
                        put(KEY_CROP_RECT_F, cropRectF.toJson())
                        put(KEY_SHOE_RECT_F, SizeInfo(showRectF).toJson())
                        put(KEY_ANGLE, angle)
                        put(KEY_CATEGORY_ID, sort.id)
                        put(KEY_RESOURCE_ID, networkData.id)
                    }
                    return instance
                } catch (e: JSONException) {
                }
            }
        }
        // Reached when moveFile never succeeded, no media object exists, or a JSONException
        // occurred.
        return null
    }
}
