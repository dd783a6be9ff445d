/*
 * Loads a WordFlower from a word-art folder's config.json, or from a file path given directly, and
 * memoizes it by path string.
 */
package com.dalrivio.veflow.manager

import com.dalrivio.veflow.bean.info.WordFlower
import org.json.JSONObject
import java.io.File

/** Reads and caches the config.json of an unpacked word-art folder. */
object FlowerManager {
    private val mCache = HashMap<String, WordFlower>()

    fun parsingConfig(path: String?): WordFlower? {
        if (path.isNullOrEmpty()) return null
        // Only successful parses are cached, so a missing or bad config is tried again on every
        // call.
        mCache[path]?.let { return it }
        val dir = File(path)
        val config = (if (dir.isDirectory) File(dir, "config.json") else dir).takeIf { it.isFile } ?: return null
        val flower = try {
            WordFlower(JSONObject(config.readText()), dir.path)
        } catch (e: Exception) {
            return null
        }
        mCache[path] = flower
        return flower
    }
}
