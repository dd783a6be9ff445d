/*
 * Wraps an optional liquify configuration with a playback speed and turns it into an effect that
 * spans a timeline. init resets an existing configuration or creates one at the given width and
 * height. restore redraws a missing mask image, and moveResource relocates that mask into a target
 * folder. getEffect returns null until a configuration exists.
 */
package com.dalrivio.veflow.bean.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.models.EffectInfo
import com.alvaza.models.VisualFilterConfig
import com.dalrivio.common.utils.CommonUtils
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileNotExists

import org.json.JSONObject

class FilterLiquifyInfo : BaseInfo() {
    var liquify: VisualFilterConfig.Liquify? = null
    var speed = 1f
    fun getEffect(duration: Float): EffectInfo? {
        val liquify = liquify?:return null

        liquify.duration = speed
        val config = EffectInfo(liquify)
        config.applyRange = 1
        // The effect covers the timeline from 0 to the given duration, so a duration of 5f yields
        // the range 0f to 5f.
        config.setTimelineRange(0f, duration)

        return config
    }

    fun init(width: Int, height: Int) {
        liquify?.apply {
            // An existing configuration keeps its size, because width and height are used only
            // when none exists yet.
            reset()
            resetRailing()
        } ?: kotlin.run {
            liquify = VisualFilterConfig.Liquify(width, height)
        }
    }

    fun moveResource(path: String) {
        liquify?.apply {
            maskImagePath?.apply {
                // The mask always ends up under the fixed name flow_mask.png inside path, and the
                // config is pointed at the new location only when the move succeeds.
                val filePath = FlowPathUtils.getFilePath(path, "flow_mask.png")
                if (FlowPathUtils.moveFile(this, filePath) != null) liquify?.maskImagePath = filePath
            }
        }
    }

    fun onCopy(): FilterLiquifyInfo {
        return FilterLiquifyInfo().also {
            it.markName = markName
            it.markCover = markCover
            it.markCoverId = markCoverId
            it.speed = speed
            // The configuration is duplicated through copy() rather than shared with the source
            // object.
            it.liquify = liquify?.copy()
        }
    }

    fun restore() {
        liquify?.apply {
            if (fileNotExists(maskImagePath)) {
                // The path is assigned only after the black placeholder has been drawn and saved,
                // and the random id gives each regenerated mask its own file name.
                maskImagePath = FlowPathUtils.getLiquifyMaskPath("mask_${CommonUtils.getRandomId()}.png").also {
                    val bitmap = Bitmap.createBitmap(maskRecommendSize.width, maskRecommendSize.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    canvas.drawColor(Color.BLACK)
                    BitmapUtils.saveBitmapToFile(bitmap, true, 90, it)
                    bitmap.recycle()
                }
            }
        }
    }

    override fun toTemplateJson(): JSONObject {
        return JSONObject()
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        return true
    }
}
