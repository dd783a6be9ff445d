/*
 * Scans the app's picture and video folders and adds a database row for each file that has none
 * yet, matched by absolute path. Images go through localDao as ImageEntity with their bitmap width
 * and height. Videos go through watermarkDao as VideoEntity with duration, width and height read
 * by MediaMetadataRetriever. Both methods do file, decoding and database work synchronously on the
 * calling thread. An exception for one file skips that file, and the loop carries on with the
 * rest.
 */
package com.solnero.androidwatermark.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.solnero.androidwatermark.data.FunctionType
import com.solnero.androidwatermark.data.ImageEntity
import com.solnero.androidwatermark.data.VideoEntity
import com.solnero.androidwatermark.data.local.AppDatabase
import com.solnero.androidwatermark.settings.AppConfig2
import java.io.File

class LocalMediaRepository(val context: Context) {

    fun importImages() {
        // listFiles returns null when the folder is missing or cannot be read, and it also lists
        // subfolders, which are then tried like files.
        val imageList = File(AppConfig2.getPicturesDirPath()).listFiles()
        if (imageList == null || imageList.isEmpty()) {
            return
        }
        imageList.forEach {
            // The path-count check makes repeated imports add only files not seen before.
            if (AppDatabase.getInstance(context).localDao().countByPath(it.absolutePath) == 0) {
                var imageBitmap: Bitmap? = null
                try {
                    // This keeps the text after the last slash, so /a/b/photo.jpg gives photo.jpg.
                    val fullName =
                        it.absolutePath.substring(it.absolutePath.lastIndexOf("/") + 1)
                    // The whole image is decoded only to read its size. decodeFile returns null
                    // for a file it cannot decode, and the !! below then throws into the catch.
                    imageBitmap = BitmapFactory.decodeFile(it.absolutePath)
                    val value = ImageEntity().also { image ->
                        image.filePath = it.absolutePath
                        image.fileName = fullName
                        // This takes the second dot-separated part: photo.jpg gives jpg, but
                        // a.b.jpg gives b. A name with no dot throws, and that file is skipped.
                        image.fileType = fullName.split(".")[1]
                        image.fileSize = it.length()
                        image.lastModifiedTime = it.lastModified()
                        image.imageWidth = imageBitmap!!.width
                        image.imageHeight = imageBitmap!!.height
                        image.functionType = FunctionType.OTHER
                    }
                    AppDatabase.getInstance(context).localDao().insert(
                        value
                    )

                } catch (e: Exception) {
                    imageBitmap?.recycle()
                }
            }
        }
    }

    fun importVideos() {
        val imageList = File(AppConfig2.getVideoDirPath()).listFiles()
        if (imageList == null || imageList.isEmpty()) {
            return
        }
        imageList.forEach {
            if (AppDatabase.getInstance(context).watermarkDao().countByPath(it.absolutePath) == 0) {
                val mediaRetriever = MediaMetadataRetriever()
                try {
                    val fullName =
                        it.absolutePath.substring(it.absolutePath.lastIndexOf("/") + 1)
                    mediaRetriever.setDataSource(it.absolutePath)
                    // extractMetadata returns the duration in milliseconds as text. A missing key
                    // gives null, the conversion throws, and the file is skipped.
                    val duration =
                        mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                            .toInt()
                    val imageWidth =
                        mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                            .toInt()
                    val imageHeight =
                        mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                            .toInt()
                    val value = VideoEntity().also { image ->
                        image.filePath = it.absolutePath
                        image.fileName = fullName
                        image.fileType = fullName.split(".")[1]
                        image.fileSize = it.length()
                        image.lastModifiedTime = it.lastModified()
                        // The duration is stored in the taskType field.
                        image.taskType = duration
                        image.imageWidth = imageWidth
                        image.imageHeight = imageHeight
                        image.functionType = FunctionType.OTHER
                    }
                    AppDatabase.getInstance(context).watermarkDao().insert(
                        value
                    )

                } catch (e: Exception) {

                } finally {
                    // Runs on success and on failure alike, so each retriever created per file is
                    // released.
                    mediaRetriever.release()
                }
            }
        }
    }

}
