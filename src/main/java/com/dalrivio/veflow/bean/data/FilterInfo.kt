/*
 * Holds a downloaded filter resource and its intensity. It builds VisualFilterConfig objects from
 * localPath and defaultValue, either wrapped in an EffectInfo or on their own, each spanning
 * 0..duration. For templates, moveFile must succeed before toTemplateJson returns anything, and
 * readTemplateJson rebuilds the filter from the saved folder.
 */
package com.dalrivio.veflow.bean.data

import com.alvaza.models.VisualFilterConfig
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * @desc 滤镜信息
 */
class FilterInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {
    // 路径
    var localPath: String? = null
    /**
     * The intensity passed to setDefaultValue and saved as filterIntensity. It starts at 1.
     */
    var defaultValue = 1f

    @Transient
    private var movePath: String? = null

    init {
        localPath = FlowPathUtils.getFilterPath(networkData.file)
    }

    /**
     * The timeline is set on the wrapping EffectInfo with apply range 0, whereas getFilter sets it
     * on the config itself.
     */
    fun getEffect(duration: Float): com.alvaza.models.EffectInfo {
        val info = com.alvaza.models.EffectInfo(VisualFilterConfig(localPath).setDefaultValue(defaultValue))
        info.setApplyRange(0)
        info.setTimelineRange(0f, duration)
        return info
    }


    fun getFilter(duration: Float):  VisualFilterConfig {
        return VisualFilterConfig(localPath).setDefaultValue(defaultValue).setTimelineRange(0f, duration)
    }

    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) {
            return null
        }

        return JSONObject().run {
            try {
                put(KEY_FOLDER_PATH, movePath)
                put(KEY_CATEGORY_ID, sort.id)
                put(KEY_RESOURCE_ID, networkData.id)
                put(KEY_FILTER_INTENSITY, defaultValue)
            } catch (e: JSONException) {
                return null
            }

            this
        }
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var res = false
        val localPath = this.localPath
        if (localPath != null && fileExists(localPath)) {
            // Named by the hash of networkData.name, not of the file, and moved as a whole path
            // with no config lookup, unlike EffectInfo.
            val movePath = subdirectory + "/" + networkData.name.hashCode()
            res = TemplateHelper.moveFile(File(localPath), File(rootPath, movePath))
            if (res) {
                this.movePath = movePath
            }
        } else {
            res = false
        }

        if (!res) {
            return false
        }
        return true
    }

    fun onCopy(): FilterInfo {
        val filterInfo = FilterInfo(sort, networkData)
        filterInfo.markName = markName
        filterInfo.markCover = markCover
        filterInfo.markCoverId = markCoverId
        filterInfo.localPath = localPath

        filterInfo.defaultValue = defaultValue

        return filterInfo
    }

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_FILTER_INTENSITY = "filterIntensity"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): FilterInfo? {
            val filePath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
            return if (filePath == null
                || !fileExists(filePath)
            ) {
                null
            } else {
                val categoryId = json.optString(KEY_CATEGORY_ID)
                val categorySort =
                    Sort(categoryId)

                val id = json.optString(KEY_RESOURCE_ID)
                // The name is not saved by toTemplateJson, so the filter is rebuilt without one.
                val networkData = NetworkData("", id)

                FilterInfo(categorySort, networkData).apply {
                    // A missing intensity comes back from optDouble as NaN, which then becomes
                    // defaultValue.
                    val intensity = json.optDouble(KEY_FILTER_INTENSITY)
                    defaultValue = intensity.toFloat()
                    localPath = filePath
                }
            }
        }
    }
}
