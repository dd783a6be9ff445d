package com.dalrivio.common.utils

import com.dalrivio.common.CommonInit
import java.io.File
import java.io.IOException

object PathUtils {
    /** Canonical path of [file], or "" when there is none. */
    fun getFilePath(file: File?): String {
        if (file == null) return ""
        return try {
            file.canonicalPath
        } catch (e: IOException) {
            file.absolutePath
        }
    }

    fun getFilePath(path: String): String = if (path.isEmpty()) "" else getFilePath(File(path))

    fun getFilePath(dir: String?, name: String?): String =
        if (dir.isNullOrEmpty() || name.isNullOrEmpty()) "" else getFilePath(File(dir, name))

    /** Bytes of a file, or of all files under a folder. */
    fun getFolderSize(file: File): Long {
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
    }

    /** Makes the folder; unless told not to, puts a .nomedia file in it so galleries skip it. */
    fun checkPath(path: File, excludeNoMediaFile: Boolean = false) {
        if (!path.exists()) path.mkdirs()
        if (!excludeNoMediaFile && path.isDirectory) {
            val noMedia = File(path, ".nomedia")
            if (!noMedia.exists()) {
                try {
                    noMedia.createNewFile()
                } catch (e: IOException) {
                }
            }
        }
    }

    fun fileExists(path: String): Boolean = path.isNotEmpty() && File(path).exists()

    /** Whether the file [name] is one of the names listed in [config] (separated by , ; or |). */
    fun isContains(name: String, config: String): Boolean =
        config.split(',', ';', '|').any { it.trim().equals(name, ignoreCase = true) }

    /** The app's external files folder once CommonInit has run, else null. */
    fun getRootPath(): File? = CommonInit.context?.getExternalFilesDir(null)
}
