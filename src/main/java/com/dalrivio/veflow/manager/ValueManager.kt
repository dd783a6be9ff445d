/*
 * Holds constants shared across the SDK, a shared preview size and aspect, and a routine that
 * prepares the bundled text_sample subtitle style. getDefaultStyle refreshes the zipped style and
 * its unpacked folder when either is missing or stale, then parses the folder's config into a
 * StyleInfo. setPreviewSize keeps previewWidth, previewHeight and previewAsp consistent, and
 * CropActivity reads these fields directly.
 */
package com.dalrivio.veflow.manager

import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.info.StyleInfo
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import java.io.IOException
import java.math.BigDecimal

object ValueManager {

    const val DEFAULT_LOCAL = "-30"
    const val DEFAULT_ID = "0"
    const val AUTHOR_EXAMPLE = "1"
    const val DEFAULT_SIZE = 20f
    const val DEFAULT_DURATION = 6F

    const val PARAM_EXPORT_WATERMARK = "param_export_watermark"
    const val PARAM_EXPORT_MIN_SIDE = "param_export_min_side"

    const val ACTION_EXPORT = "action_export"
    const val ACTION_INPUT = "action_input"

    const val JSON_WIDTH = 640F
    const val JSON_HEIGHT = 360F

    /**
     * Width divided by height. setPreviewSize recomputes it along with the two fields below, so
     * assigning those fields one by one leaves it stale.
     */
    var previewAsp = 1F

    var previewWidth = JSON_WIDTH

    var previewHeight = JSON_WIDTH


    const val CONFIG = "config.json"
    const val COVER = "cover.jpg"

    // Bundled assets older than this timestamp are replaced
    private val LAST_UPDATE_TIME = BigDecimal("1568603370000").toLong()

    /**
     * A zip that is missing or not newer than LAST_UPDATE_TIME is recopied from assets to the
     * download path. The unpacked folder is checked the same way and unzipped from that path. If
     * the folder is present and newer, nothing is unzipped and the existing folder is parsed. An
     * IOException while unzipping is printed, and name stays null.
     */
    fun getDefaultStyle(): StyleInfo? {
        val context = FlowSdkInit.context
        var name: String?
        val styleId = "text_sample"
        val path = FlowPathUtils.getSubtitlePath(styleId)
        var file = File(path, "$styleId.zip")
        val target = FlowPathUtils.getDownPath("$styleId.zip")
        if (file.exists()) {
            if (file.lastModified() <= LAST_UPDATE_TIME) {
                file.delete()
                CoreUtils.assetRes2File(context.assets, file.name, target)
            }
        } else {
            CoreUtils.assetRes2File(context.assets, file.name, target)
        }
        name = null
        file = File(path, styleId)
        if (file.exists()) {
            if (file.lastModified() <= LAST_UPDATE_TIME) {
                file.delete()
                name = try {
                    FileUtils.unzip(target, path?.let { FlowPathUtils.getFilePath(it) })
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                }
            }
        } else {

            name = try {
                FileUtils.unzip(target, path?.let { FlowPathUtils.getFilePath(it) })
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
        if (name != null) {
            file = File(name)
        }
        val localStyle = StyleInfo(null, null)
        localStyle.parsingConfig(FlowPathUtils.getFilePath(file))
        return localStyle
    }

    /**
     * Example: 1280 by 720 gives a previewAsp of about 1.78. A height of 0 gives an infinite or
     * NaN ratio, because float division does not throw.
     */
    fun setPreviewSize(width: Float, height: Float) {
        previewWidth = width
        previewHeight = height
        previewAsp = width / height
    }
}
