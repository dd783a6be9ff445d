/*
 * Holds one animation resource's metadata and turns it into, or rebuilds it from, a template JSON
 * entry. moveFile must succeed before toTemplateJson, since only a successful move sets movePath
 * and without it no JSON is produced. readTemplateJson restores an instance from such an entry,
 * with localPath pointing at the moved folder under the given root.
 */
package com.dalrivio.veflow.bean.data

import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.type.AnimType
import com.dalrivio.veflow.helper.TemplateHelper
import com.dalrivio.veflow.manager.RegisterManager
import com.dalrivio.veflow.utils.FlowPathUtils
import com.dalrivio.veflow.utils.fileExists
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * 动画信息
 *   模板目录结构 rootPath/{subdirectory}/{name的hash值}
 * */

class AnimInfo(val sort: Sort, val networkData: NetworkData) : BaseInfo() {
    var localPath = FlowPathUtils.getAnimPath(networkData.file) //路径

    var isKok = false //是否KOK文件
    var animId = 0
    var animType = AnimType.TYPE_IN
    var animDuration = 1f
    var cycleDuration = 0f
    /**
     * Stays null until moveFile succeeds, and onCopy does not carry it over.
     */
    @Transient
    private var movePath: String? = null

    /**
     * Returns null both when nothing has been moved yet and when a put throws JSONException.
     */
    override fun toTemplateJson(): JSONObject? {
        if (movePath == null) return null
        val obj = JSONObject()
        try {
            obj.put(KEY_FOLDER_PATH, movePath)
            obj.put(KEY_CATEGORY_ID, sort.id)
            obj.put(KEY_RESOURCE_ID, networkData.id)
            obj.put(KEY_TYPE, type2json())
            obj.put(KEY_DURATION, animDuration)
            obj.put(KEY_CELLE_DURATION, cycleDuration)
        } catch (e: JSONException) {
            return null
        }
        return obj
    }

    /**
     * Unknown codes fall back to TYPE_IN, so 0, 7 and -1 all give TYPE_IN.
     */
    private fun json2Type(type: Int): AnimType {
        return when (type) {
            0 -> AnimType.TYPE_IN
            1 -> AnimType.TYPE_OUT
            2 -> AnimType.TYPE_GROUP
            else -> AnimType.TYPE_IN
        }
    }

    /**
     * Inverse of json2Type; the when covers every AnimType, so a new enum value needs a branch
     * here.
     */
    private fun type2json() = when (animType) {
        AnimType.TYPE_IN -> 0
        AnimType.TYPE_OUT -> 1
        AnimType.TYPE_GROUP -> 2
    }

    override fun moveFile(rootPath: String, subdirectory: String): Boolean {
        if (localPath == null || !localPath!!.fileExists()) return false

        // Target is relative to rootPath, e.g. subdirectory "anim" and name hash 12345 give
        // "anim/12345".
        val path = "$subdirectory/${networkData.name.hashCode()}"
        val file = TemplateHelper.getConfigPath(localPath!!)
        val moveFile = File(localPath)
        // Moves the config path that TemplateHelper derives from localPath when it returns one,
        // otherwise localPath itself.
        val fileSrc = file?.let { File(it) } ?: moveFile
        val moveSuccess = TemplateHelper.moveFile(fileSrc, File(rootPath, path))

        if (moveSuccess) {
            movePath = path
        }

        return moveSuccess
    }

    /**
     * markId is not copied because BaseInfo generates a new one, and movePath stays null, so the
     * copy needs its own moveFile.
     */
    fun onCopy(): AnimInfo {
        val animInfo = AnimInfo(sort, networkData)
        animInfo.markName = markName
        animInfo.markCover = markCover
        animInfo.markCoverId = markCoverId
        animInfo.localPath = localPath
        animInfo.isKok = isKok
        animInfo.animId = animId
        animInfo.animType = animType
        animInfo.animDuration = animDuration
        animInfo.cycleDuration = cycleDuration

        return animInfo
    }

    fun registered() = RegisterManager.registeredAnim(this)

    companion object {
        private const val KEY_FOLDER_PATH = "folderPath"
        private const val KEY_CATEGORY_ID = "networkCategoryId"
        private const val KEY_RESOURCE_ID = "networkResourceId"
        private const val KEY_TYPE = "type"
        private const val KEY_DURATION = "duration"
        private const val KEY_CELLE_DURATION = "cycleDuration"

        @JvmStatic
        fun readTemplateJson(root: String, json: JSONObject): AnimInfo? {
            val path = FlowPathUtils.getFilePath(root, json.optString(KEY_FOLDER_PATH))
            // Entries whose folder no longer exists under root are dropped as null.
            if (path == null || !path.fileExists()) return null
            val sort = Sort(json.optString(KEY_CATEGORY_ID))
            val data = NetworkData("", json.optString(KEY_RESOURCE_ID))
            return AnimInfo(sort, data).also {
                it.animType = it.json2Type(json.optInt(KEY_TYPE))
                // optDouble yields NaN for a missing key, so absent durations become Float.NaN
                // rather than the default values.
                it.animDuration = json.optDouble(KEY_DURATION).toFloat()
                it.cycleDuration = json.optDouble(KEY_CELLE_DURATION).toFloat()
                it.localPath = path
            }
        }
    }
}
