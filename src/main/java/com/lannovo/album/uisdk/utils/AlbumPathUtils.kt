/*
 * Builds download paths for the album module under album/<name> in the app's external files dir,
 * creating folders on demand.
 */
package com.lannovo.album.uisdk.utils

import com.lannovo.album.api.AlbumSdkInit
import java.io.File

/** Download folders of the album module (app files dir). */
object AlbumPathUtils {
    private fun dir(name: String): File {
        val ctx = AlbumSdkInit.context
        // Uses internal filesDir when no external dir is available; needs AlbumSdkInit.init first,
        // as the lateinit context throws otherwise.
        return File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "album/$name").apply { mkdirs() }
    }

    fun getVideoPath(id: String): String = File(dir("video"), "$id.mp4").path

    fun getTtfPath(id: String): String = File(dir("ttf"), "$id.ttf").path

    /**
     * A missing or zero-length file counts as not downloaded.
     */
    fun isDownload(path: String): Boolean = File(path).let { it.isFile && it.length() > 0 }
}
