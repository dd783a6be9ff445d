/*
 * Sets up, once per process, a root storage directory with download and music subdirectories, then
 * maps song ids to .mp3 files inside the music directory. initialize must run before getMusicPath,
 * or the music path is still null. Once a root is stored, later initialize calls return at once,
 * so the first directory that succeeds stays in use.
 */
package com.dalrivio.music.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.dalrivio.common.utils.PathUtils
import java.io.File

object MusicPathUtils {

    private const val MUSIC = "music"
    private const val DOWNLOAD = "download"
    private const val SUFFIX_MP3 = ".mp3"

    /**
     * Null until initialize stores a root; it also serves as the run-once guard.
     */
    private var sRdRootPath: String? = null
    private var sRdMusicPath: String? = null
    private var sRdDownLoadPath: String? = null

    fun initialize(context: Context, dir: File? = null) {
        if (sRdRootPath != null) return
        // A caller-supplied directory counts as app-owned when its path starts with the parent of
        // the external or internal files directory; any other directory on API 23 and above needs
        // WRITE_EXTERNAL_STORAGE granted, or an IllegalAccessError is thrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && dir != null) {
            val externalFilesDir = context.getExternalFilesDir(null)
            val filePath = PathUtils.getFilePath(dir)
            val parent = externalFilesDir?.parent
            // A directory outside the app's own storage needs the write permission
            if (((externalFilesDir == null || parent == null || !filePath.startsWith(parent))
                        && (context.filesDir == null || !filePath.startsWith(context.filesDir.parent)))
                && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                throw IllegalAccessError("Can`t get WRITE_EXTERNAL_STORAGE permission. $filePath")
            }
        }
        // Tries the given dir, then the PathUtils root, then the external "pe" directory; if all
        // are null, the paths stay null and a later call can retry.
        val file = dir ?: PathUtils.getRootPath() ?: context.getExternalFilesDir("pe") ?: return
        PathUtils.checkPath(file)
        sRdRootPath = PathUtils.getFilePath(file)

        val downLoadFile = File(sRdRootPath, "$DOWNLOAD/")
        PathUtils.checkPath(downLoadFile)
        sRdDownLoadPath = PathUtils.getFilePath(downLoadFile)

        val musicFile = File(sRdRootPath, "$MUSIC/")
        PathUtils.checkPath(musicFile)
        sRdMusicPath = PathUtils.getFilePath(musicFile)
    }

    /**
     * The name is the id's hashCode plus .mp3, e.g. id "a" gives "97.mp3"; ids with equal hashes
     * share a file, and a negative hash gives a leading minus sign.
     */
    fun getMusicPath(id: String) = PathUtils.getFilePath(MusicPathUtils.sRdMusicPath, "${id.hashCode()}${SUFFIX_MP3}")

    /**
     * A null path is reported as not downloaded without touching the disk.
     */
    fun isDownload(path: String?): Boolean {
        return if (path == null) {
            false
        } else {
            PathUtils.fileExists(path)
        }
    }
}
