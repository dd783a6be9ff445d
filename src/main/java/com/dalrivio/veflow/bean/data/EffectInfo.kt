/*
 * Holds a downloaded effect resource with its category and turns it into a playback EffectInfo,
 * and also saves it to and restores it from template JSON. The local path comes from
 * networkData.file at construction. registered() must run to get the registerId that getEffect
 * passes on; until then it is 0. moveFile must succeed before toTemplateJson returns anything.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * @desc 特效信息
 */
class EffectInfo(var sort: Sort, val networkData: NetworkData) : BaseInfo() {
    // 路径
    var localPath: String? = null

    /**
     * Zero until registered() runs. onCopy carries it over, so a copy reuses the same
     * registration.
     */
    private var registerId = 0

    // 全局作用
    var applyAll = false

    // 循环
    var isCycle = false

    @Transient
    private var movePath: String? = null

    init {
        localPath = FlowPathUtils.getEffectPath(networkData.file)
    }

    /**
     * The timeline ends at the full duration when applyAll is set, otherwise at no more than 3 s.
     * The effect's own duration is the full duration when cycling, otherwise 3 s. Example:
     * duration 10 with both flags off gives timeline 0..3 and duration 3; duration 2 gives
     * timeline 0..2 and still duration 3.
     */
    fun getEffect(duration: Float): com.alvaza.models.EffectInfo {
        val effectInfo = com.alvaza.models.EffectInfo(registerId)
        effectInfo.setApplyRange(0)

        effectInfo.setTimelineRange(
            0f, if (applyAll) {
                duration
            } else {
                duration.coerceAtMost(3.0f)
            }
        )

        if (isCycle) {
            effectInfo.duration = duration
        } else {
            effectInfo.duration = 3.0f
        }
        return effectInfo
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
                put(KEY_NAME, networkData.name)

                // 作用时间
                put(KEY_APPLY_ALL, if (applyAll) 1 else 0)
                // The flags are stored as 1 or 0 and read back by comparing to 1, so any other
                // number reads as false.
                put(KEY_CYCLE, if (isCycle) 1 else 0)
            } catch (e: JSONException) {
                return null
            }

            this
        }
    }

    /**
     * Uses the config file from TemplateHelper.getConfigPath when there is one, otherwise the
     * local path itself. The target is named by the hash of networkData.name, so effects with the
     * same name share a target.
     */
    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        var res = false
        val localPath = this.localPath
        if (localPath != null && fileExists(localPath)) {
            val movePath = subdirectory + "/" + networkData.name.hashCode()
            val configFilePath = TemplateHelper.getConfigPath(localPath)
            val file = configFilePath?.let { File(it) } ?: File(localPath)
            res = TemplateHelper.moveFile(file, File(rootPath, movePath))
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

    fun onCopy(): EffectInfo {
        val effectInfo = EffectInfo(sort, networkData)
        effectInfo.markName = markName
        effectInfo.markCover = markCover
        effectInfo.markCoverId = markCoverId
        effectInfo.localPath = localPath

        effectInfo.registerId = registerId
        effectInfo.applyAll = applyAll
        effectInfo.isCycle = isCycle
        return effectInfo
    }

    /**
     * 注册特效
     */
    fun registered() {
        // readTemplateJson does not call this, so a restored effect has registerId 0 until it is
        // registered.
        registerId = RegisterManager.registeredEffect(localPath)
    }

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_NAME = "name"
        private const val KEY_APPLY_ALL = "applyAll"
        private const val KEY_CYCLE = "cycle"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): EffectInfo? {
            val filePath = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
            return if (filePath == null || !fileExists(filePath)) {
                null
            } else {
                val categoryId = json.optString(KEY_CATEGORY_ID)
                val categorySort = Sort(categoryId)

                val name = json.optString(KEY_NAME)
                val id = json.optString(KEY_RESOURCE_ID)
                val networkData = NetworkData(name, id)

                EffectInfo(categorySort, networkData).apply {
                    // Replaces the path that init derived from networkData.file with the file
                    // found under the template root.
                    localPath = filePath
                    applyAll = json.optInt(KEY_APPLY_ALL) == 1
                    isCycle = json.optInt(KEY_CYCLE) == 1
                }
            }
        }
    }

}
