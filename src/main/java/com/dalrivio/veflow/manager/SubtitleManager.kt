/*
 * Loads subtitle template configs from a folder, prepares their text animations and caches the
 * parsed result by folder path. parsingConfig checks the cache and finds config.json in the folder
 * or in one subfolder. It then parses the file with Gson into a SubtitleTemplateInfo and sets the
 * config's parent folder as localPath on the template and on each text entry. For each text
 * animation, it unzips the resource archive next to the config when the matching folder is
 * missing. It then registers the resource through AnimInfo and attaches it only when registration
 * gave a positive id.
 */
package com.dalrivio.veflow.manager

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.alvaza.base.lib.utils.FileUtils
import com.dalrivio.veflow.bean.NetworkData
import com.dalrivio.veflow.bean.Sort
import com.dalrivio.veflow.bean.data.AnimInfo
import com.dalrivio.veflow.bean.info.SubtitleTemplateInfo
import com.dalrivio.veflow.helper.gson.Gson
import com.dalrivio.veflow.utils.FlowPathUtils
import java.io.File
import java.io.IOException

/**
 * 字幕模板解析缓存
 */
object SubtitleManager {

    /**
     * Keyed by the path passed to parsingConfig, not by the config file path; only non-null parses
     * are stored, so failed parses run again on the next call.
     */
    private val mParsingData = HashMap<String, SubtitleTemplateInfo>()

    /**
     * Returns the config.json file path itself, checking the root first and then each direct
     * subfolder in listFiles order; null when none is found.
     */
    private fun getConfigPath(dir: String): String? {
        //检测 根路径/config.json
        val jsonPath = FlowPathUtils.getFilePath(dir, "config.json")
        if (FileUtils.isExist(jsonPath)) {
            return jsonPath
        }
        val files = File(dir).listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    //检测 根路径/子路径/config.json
                    val path = FlowPathUtils.getFilePath(File(file, "config.json"))
                    if (FileUtils.isExist(path)) {
                        return path
                    }
                }
            }
        }
        return null
    }

    fun parsingConfig(path: String): SubtitleTemplateInfo? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        var templateInfo: SubtitleTemplateInfo?
        for (entry in mParsingData.entries) {
            templateInfo = entry.value
            val txtPath = entry.key
            if (txtPath == path) {
                return templateInfo
            }
        }
        val configPath = getConfigPath(path)
        val txt = FileUtils.readTxtFile(configPath)
        // Empty config text returns null and caches nothing.
        if (TextUtils.isEmpty(txt)) {
            return null
        }
        // Animation folders and archives are resolved against the directory that holds
        // config.json, which may be a subfolder of path.
        val parentPath = File(configPath!!).parent
        templateInfo = Gson.instance?.fromJson(
            txt,
            object : TypeToken<SubtitleTemplateInfo>() {}.type
        )
        if (templateInfo != null) {
            templateInfo.text?.let {
                if (it.isNotEmpty()) {
                    for (template in it) {
                        template.localPath = parentPath
                        val anims = template.anims
                        anims?.forEach { subTextAnim ->
                            val animRes = subTextAnim.animResource
                            // An animation without a resource name is skipped and gets no
                            // animInfo.
                            if (TextUtils.isEmpty(animRes)) {
                                return@forEach
                            }
                            var resDirName = animRes
                            // For "fade.zip" the folder is "fade"; dotIndex > 0 keeps names that
                            // start with a dot whole.
                            val dotIndex = animRes.lastIndexOf(".")
                            if (dotIndex > 0) {
                                resDirName = animRes.substring(0, dotIndex)
                            }
                            val file = File(parentPath, resDirName)
                            // The archive is unzipped only when its folder is absent and is
                            // deleted afterwards, so later parses reuse the extracted folder; an
                            // IOException skips this animation and leaves the archive in place.
                            if (!FileUtils.isExist(file)) {
                                val zipPath = FlowPathUtils.getFilePath(parentPath, animRes)
                                try {
                                    FileUtils.unzip(zipPath, parentPath)
                                } catch (e: IOException) {
                                    return@forEach
                                }
                                FileUtils.deleteAll(zipPath)
                            }
                            val animInfo = AnimInfo(Sort(), NetworkData(resDirName))
                            animInfo.localPath = FlowPathUtils.getFilePath(file)
                            animInfo.registered()
                            // When registration leaves animId at 0 or below, subTextAnim.animInfo
                            // keeps whatever value it already had.
                            if (animInfo.animId > 0) {
                                subTextAnim.animInfo = animInfo
                            }
                        }
                    }
                }
            }
            // The template also gets the config folder as localPath, and the result is cached
            // under the original path, not the config path.
            templateInfo.localPath = parentPath
            mParsingData[path] = templateInfo
        }
        return templateInfo
    }
}
