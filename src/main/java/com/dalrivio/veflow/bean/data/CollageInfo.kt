/*
 * Wraps one overlay media file as a MediaObject placed inside the preview, and saves it to or
 * restores it from template JSON. The constructor builds the MediaObject and fits its display
 * rectangle to 60% of the preview, and onReset repeats that fitting from the current rectangle.
 * Export needs two calls in order: moveFile hands the media to the template folder (re-encoding
 * HEIC/HEIF as JPEG) and records the relative movePath, and toTemplateJson returns null until that
 * has succeeded. readTemplateJson does the reverse, turning the normalized crop back into pixels.
 * Setting maskInfo pushes its mask into the MediaObject, so mediaObject must already exist.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri

import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.FlipType
import com.alvaza.models.MediaObject
import com.dalrivio.veflow.bean.info.template.SizeInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.ValueManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.FlowUtils
import com.dalrivio.veflow.utils.UriUtils
import com.dalrivio.veflow.utils.fileExists

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * @desc 合成信息
 */
class CollageInfo(path: String) : BaseInfo() {
    /**
     * Kept in step with the media: replace updates it, and onCopy builds the copy from it.
     */
    var path = path

    lateinit var mediaObject: MediaObject

    /**
     * The setter forwards the mask to mediaObject, passing null on when cleared, so it can only
     * run after mediaObject is initialized.
     */
    var maskInfo: MaskInfo? = null
        set(value) {
            field = value
            mediaObject.setMaskObject(field?.getMaskObject())
        }

    /**
     * Relative path under the template root, set only by a successful moveFile. It is marked
     * transient at JVM level, so field-based serializers skip it.
     */
    @Transient
    private var movePath: String? = null

    init {
        this.path = path
        mediaObject = MediaObject(this.path)
        markCover = this.path

        val asp = ValueManager.previewAsp
        // A zero height gives Infinity here, which takes the else branch with move 0, a
        // zero-height rectangle.
        val awp = mediaObject.width / mediaObject.height.toFloat()

        val radio = 0.6f

        // The side that is relatively longer gets 0.6 of the preview and the other side is scaled
        // to keep the media aspect. Example: preview asp 0.5625, media 1920x1080 so awp 1.778; the
        // else branch gives move = 0.6 / 1.778 * 0.5625 ≈ 0.19, rect (0.2, 0.405, 0.8, 0.595).
        mediaObject.showRectF = if (asp > awp) {
            val move = radio * awp / asp
            RectF(
                (1.0f - move) / 2.0f,
                0.2f,
                (1.0f + move) / 2.0f,
                0.8f
            )
        } else {
            val move = radio / awp * asp
            RectF(
                0.2f,
                (1.0f - move) / 2.0f,
                0.8f,
                (1.0f + move) / 2.0f
            )
        }
        mediaObject.setShowAngle(0)
        mediaObject.setClearImageDefaultAnimation(true)
        mediaObject.isBlendEnabled = true
    }

    /**
     * The constructor fits a fresh showRectF, but mediaObject is then replaced by a copy of this
     * one, so the copy keeps this placement. The timeline is set on the freshly built MediaObject
     * before that replacement. maskInfo and movePath are not carried over.
     */
    fun onCopy(): CollageInfo {
        return CollageInfo(path).apply {
            markName = this@CollageInfo.markName
            markCover = this@CollageInfo.markCover
            markCoverId = this@CollageInfo.markCoverId
            setTimeline(
                this@CollageInfo.mediaObject.timelineFrom,
                this@CollageInfo.mediaObject.timelineTo
            )
            mediaObject = this@CollageInfo.mediaObject.copy()
        }
    }

    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) {
            return null
        }

        return JSONObject().run {
            try {
                put(KEY_PATH, movePath)

                // The crop is stored normalized by the media pixel size, e.g. clip left 480 on
                // 1920-wide media becomes 0.25; readTemplateJson multiplies it back.
                put(
                    KEY_CROP_RECT_F, SizeInfo(
                        RectF(
                            this@CollageInfo.mediaObject.clipRectF.left / this@CollageInfo.mediaObject.width,
                            this@CollageInfo.mediaObject.clipRectF.top / this@CollageInfo.mediaObject.height,
                            this@CollageInfo.mediaObject.clipRectF.right / this@CollageInfo.mediaObject.width,
                            this@CollageInfo.mediaObject.clipRectF.bottom / this@CollageInfo.mediaObject.height
                        )
                    ).toJson()
                )
                put(KEY_SHOE_RECT_F, SizeInfo(this@CollageInfo.mediaObject.showRectF).toJson())
                put(KEY_ALPHA, this@CollageInfo.mediaObject.alpha)
                // The single flip type is split into two booleans; FLIP_TYPE_VERTICAL_HORIZONTAL
                // sets both.
                val flipType = this@CollageInfo.mediaObject.flipType
                put(
                    KEY_MIRROR_HORIZONTAL,
                    flipType == FlipType.FLIP_TYPE_HORIZONTAL
                            || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                )
                put(
                    KEY_MIRROR_VERTICAL,
                    flipType == FlipType.FLIP_TYPE_VERTICAL
                            || flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                )

                maskInfo?.let {
                    put(KEY_MASK, it.toTemplateJson())
                }
            } catch (e: JSONException) {
                return null
            }

            this
        }
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var res = false
        if (mediaObject.mediaPath == null) {
            return false
        }

        // A URI is resolved to an absolute file path when possible; otherwise the string itself is
        // used as a file path.
        val file = if (UriUtils.isUri(mediaObject.mediaPath)) {
            val uri = Uri.parse(mediaObject.mediaPath)
            UriUtils.getAbsolutePath(FlowSdkInit.context, uri)?.let {
                File(it)
            } ?: File(mediaObject.mediaPath)
        } else {
            File(mediaObject.mediaPath)
        }
        var name = file.name
        val lastDot = name.lastIndexOf(".")
        // Keeps the extension with its dot, or nothing if there is none, e.g. "IMG.HEIC" gives
        // ".HEIC", lowercased below to ".heic".
        name = if (lastDot >= 0) name.substring(lastDot) else ""
        val lowerCase = name.lowercase()

        if (file.exists()) {
            val movePath = if (lowerCase == ".heic" || lowerCase == ".heif") {
                // HEIC/HEIF images are re-encoded as JPEG instead of being moved
                val movePath = subdirectory + "/" + file.name.hashCode() + ".jpg"
                val bitmap = BitmapFactory.decodeFile(FlowPathUtils.getFilePath(file))
                if (bitmap != null) {
                    BitmapUtils.saveBitmapToFile(
                        bitmap,
                        100,
                        FlowPathUtils.getFilePath(rootPath, movePath)
                    )
                }
                // Success needs both a decoded bitmap and the JPEG present at the target
                // afterwards.
                res = bitmap != null && fileExists(FlowPathUtils.getFilePath(rootPath, movePath) ?: "")
                movePath
            } else {
                val movePath = subdirectory + "/" + file.name.hashCode() + lowerCase
                res = TemplateHelper.moveFile(file, File(rootPath, movePath))
                movePath
            }
            // On failure any earlier movePath is left as it was.
            if (res) {
                this.movePath = movePath
            }
        } else {
            res = false
        }

        if (!res) {
            return false
        }

        // The mask goes into a "Mask" subfolder. If that step fails, false is returned even though
        // the media has already been moved and movePath set.
        maskInfo?.apply {
            TemplateHelper.mkDir(rootPath, "Mask")
            if (!moveFile(rootPath, "Mask")) {
                return false
            }
        }

        return true
    }

    /**
     * Unlike the constructor, this takes the aspect from the current showRectF, converted to
     * pixels with the preview asp. Example: rect 0.6 wide and 0.3 high at asp 0.5625 gives awp
     * 1.125, so move = 0.6 / 1.125 * 0.5625 = 0.3 and the rect becomes (0.2, 0.35, 0.8, 0.65).
     */
    fun onReset() {
        val asp = ValueManager.previewAsp
        val awp =
            mediaObject.showRectF.width() / mediaObject.showRectF.height() * asp

        val radio = 0.6f

        mediaObject.showRectF = if (asp > awp) {
            val move = radio * awp / asp
            RectF(
                (1.0f - move) / 2.0f,
                0.2f,
                (1.0f + move) / 2.0f,
                0.8f
            )
        } else {
            val move = radio / awp * asp
            RectF(
                0.2f,
                (1.0f - move) / 2.0f,
                0.8f,
                (1.0f + move) / 2.0f
            )
        }
        mediaObject.showAngle = 0
        mediaObject.refresh()
    }

    /**
     * 替换媒体
     * @param path 新媒体路径
     */
    fun replace(path: String) {
        // The old object is passed to FlowUtils.replaceMedia together with the new one before the
        // swap. The constructor's 60% fitting is not rerun for the new object.
        this.path = path
        markCover = path
        val newMediaObject = MediaObject(path)
        FlowUtils.replaceMedia(newMediaObject, mediaObject)
        mediaObject = newMediaObject
    }

    /**
     * 再次注册遮罩
     */
    fun restore() {
        // Does nothing when there is no mask.
        maskInfo?.registered()
    }

    /**
     * 修改时间轴
     */
    fun setTimeline(from: Float, to: Float) {
        mediaObject.setTimelineRange(from, to)
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_CROP_RECT_F = "cropRectF"
        private const val KEY_SHOE_RECT_F = "showRectF"
        private const val KEY_ALPHA = "alpha"
        private const val KEY_MIRROR_HORIZONTAL = "isHorizontalMirror"
        private const val KEY_MIRROR_VERTICAL = "isVerticalMirror"
        private const val KEY_MASK = "mask"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): CollageInfo? {
            // Returns null unless the stored path, resolved against root, points to an existing
            // file.
            val filePath = FlowPathUtils.getFilePath(root, json.optString(KEY_PATH))
            return if (filePath == null || !fileExists(filePath)) {
                null
            } else {
                CollageInfo(filePath).apply {
                    val mediaObject = this.mediaObject
                    val sizeInfo = SizeInfo()
                    sizeInfo.readJson(json.optJSONObject(KEY_CROP_RECT_F))
                    // The saved fractions are multiplied back by the media size, e.g. x 0.25 on a
                    // 1920-wide image gives a left edge of 480.
                    mediaObject.clipRectF = RectF(
                        sizeInfo.x * mediaObject.width,
                        sizeInfo.y * mediaObject.height,
                        (sizeInfo.x + sizeInfo.width) * mediaObject.width,
                        (sizeInfo.y + sizeInfo.height) * mediaObject.height
                    )
                    val showSizeInfo = SizeInfo()
                    showSizeInfo.readJson(json.optJSONObject(KEY_SHOE_RECT_F))
                    mediaObject.showRectF = showSizeInfo.rectF
                    mediaObject.setClearImageDefaultAnimation(true)
                    // optDouble yields NaN when the key is missing, so alpha would then be NaN.
                    val alpha = json.optDouble(KEY_ALPHA)
                    mediaObject.alpha = alpha.toFloat()
                    val mirrorHorizontal = json.optBoolean(KEY_MIRROR_HORIZONTAL)
                    val mirrorVertical = json.optBoolean(KEY_MIRROR_VERTICAL)
                    // flipType is set only when a flag is true; otherwise the MediaObject keeps
                    // its own default.
                    if (mirrorHorizontal && mirrorVertical) {
                        mediaObject.flipType = FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL
                    } else if (mirrorHorizontal) {
                        mediaObject.flipType = FlipType.FLIP_TYPE_HORIZONTAL
                    } else if (mirrorVertical) {
                        mediaObject.flipType = FlipType.FLIP_TYPE_VERTICAL
                    }

                    // The mask is assigned only if it parses, and the setter passes it to the
                    // MediaObject.
                    json.optJSONObject(KEY_MASK)?.let {
                        MaskInfo.readTemplateJson(root, it)?.let { mask ->
                            maskInfo = mask
                        }
                    }
                }
            }
        }
    }
}
