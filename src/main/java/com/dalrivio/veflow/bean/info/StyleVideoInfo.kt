/*
 * Reads the video-sticker part of a template's config.json: identifiers, flags, the thumbnail and
 * video file names and the blend settings of the first video entry. parsingConfig resolves the
 * folder and must run before getThumbPath and getVideoPath, which join the stored names onto
 * localPath. Until then, those names keep their defaults and localPath is empty. blendEffectObject
 * turns the parsed blend mode into an effect object each time it is read.
 */
package com.dalrivio.veflow.bean.info

import android.graphics.Color

import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.base.net.JSONObjectEx
import com.alvaza.models.BlendEffectObject
import com.dalrivio.veflow.utils.FlowPathUtils

import org.json.JSONException

class StyleVideoInfo {
    var id = "sticker"
    var assetType = "video"
    /**
     * Computed on every read, giving a new object each time. "chroma" and "color_burn" both map to
     * CHROMA. Any other value, including the default "none", gives null.
     */
    val blendEffectObject: BlendEffectObject?
        get() {
            var effectObjectType: BlendEffectObject.EffectObjectType? = null
            when (blendMode) {
                "chroma" -> effectObjectType = BlendEffectObject.EffectObjectType.CHROMA
                "screen" -> effectObjectType = BlendEffectObject.EffectObjectType.SCREEN
                "mask" -> effectObjectType = BlendEffectObject.EffectObjectType.MASK
                "color_burn" -> effectObjectType = BlendEffectObject.EffectObjectType.CHROMA
            }
            return if (effectObjectType != null) {
                BlendEffectObject("", effectObjectType)
            } else null
        }
    private var thumbnailPath = "thumbnail.jpg"

    private var videoPath = "video_asset.mp4"

    private var blendMode = "none"

    var isFree = false

    var isWarnerBros = false

    var useSaliencyMask = false


    var chromaKeyColor = 0

    var mergedWithAlpha = false

    var representativeFrameTime = 0f


    var localPath = ""

    /**
     * Returns an empty path when FlowPathUtils yields null.
     */
    fun getThumbPath(): String {
        return FlowPathUtils.getFilePath(localPath, thumbnailPath) ?: ""
    }

    fun getVideoPath(): String {
        return FlowPathUtils.getFilePath(localPath, videoPath) ?: ""
    }

    /**
     * The folder is resolved again from the given path. If it cannot be resolved, the method
     * returns and every field keeps its value.
     */
    fun parsingConfig(localPath: String) {
        val configParentPath = FlowPathUtils.getConfigParentPath(localPath, "config.json") ?: return
        this.localPath = configParentPath

        val configText =
            FileUtils.readTxtFile(FlowPathUtils.getFilePath(configParentPath, "config.json"))
        try {
            val configInfo = JSONObjectEx(configText)
            id = configInfo.optString("id")
            assetType = configInfo.optString("asset_type")
            thumbnailPath = configInfo.optString("thumbnail_url")
            isFree = configInfo.optBoolean("is_free")
            isWarnerBros = configInfo.optBoolean("is_warner_bros")
            useSaliencyMask = configInfo.optBoolean("use_saliency_mask")
            // Without a "videos" array, parsing stops after the flags, and the blend mode, video
            // name and chroma settings keep their earlier values.
            val videos = configInfo.optJSONArray("videos") ?: return

            if (videos.length() > 0) {
                // Only the first entry is read; any further videos are ignored.
                val videoInfo = videos.optJSONObject(0)
                blendMode = videoInfo.optString("blend_mode")
                videoPath = videoInfo.optString("url")
                if (videoInfo.has("chroma_key_color")) {
                    // A string Color.parseColor cannot read keeps the default color.
                    chromaKeyColor = try {
                        Color.parseColor(videoInfo.optString("chroma_key_color"))
                    } catch (e: IllegalArgumentException) {
                        chromaKeyColor
                    }
                }
                mergedWithAlpha = videoInfo.optBoolean("merged_with_alpha")
                representativeFrameTime =
                    videoInfo.optDouble("representative_frame_time").toFloat()
            }
        } catch (e: JSONException) {
            // Fields set before the failure keep their new values.
            e.printStackTrace()
        }
    }
}
