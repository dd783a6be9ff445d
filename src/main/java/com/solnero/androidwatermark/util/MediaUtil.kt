/*
 * Bitmap and video helpers: shrinking an image, checking image and video files, formatting
 * durations as mm:ss, and passing a video to MediaUtils to save.
 */
package com.solnero.androidwatermark.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import java.io.ByteArrayOutputStream

object MediaUtil {
    val instance get() = this
    fun compressImage(imagePath: String): Bitmap {
        val file = BitmapFactory.decodeFile(imagePath)
        val baos = ByteArrayOutputStream()
        val standardSize = 2000//标准宽高
        var scale: Float//缩放比例
        //求图片要缩放的尺寸大小
        val w = if (file!!.width > file.height) file.width else file.height
        scale = standardSize * 1f / w
        //缩放比例最大为0.5
        if (scale > 0.5) {
            scale = 0.5f
        }
        //使用Matrix达到缩放
        val matrix = Matrix()
        matrix.postScale(scale, scale)

        val bitmap = Bitmap.createBitmap(file, 0, 0, file.width, file.height, matrix, true)
        // The WEBP encode at quality 35 and the decode back mean the returned bitmap carries that
        // compression loss.
        bitmap.compress(Bitmap.CompressFormat.WEBP, 35, baos)
        bitmap.recycle()
        return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().size)
    }

    fun isValidImage(imagePath: String?): Boolean {
        var bitmap:Bitmap? = null
        return try {
            // 检测合成的图片是否为空
            bitmap = BitmapFactory.decodeFile(imagePath)
            // A file that fails to decode gives null, so the !! throws and the catch returns
            // false. Width and height are read only to force that check.
            val w = bitmap!!.width
            val h = bitmap.height
            bitmap.recycle()
            true
        } catch (e: Exception) {
            // 生成的图损坏
            bitmap?.recycle()
            false
        }
    }

    fun exportVideo(context: Context, videoPath: String) {
        LogUtil2.log("InanTag", "in onVideoExport2(), $videoPath")
        // An empty path does nothing. The observer's onNext only defers to the superclass.
        if (!TextUtils.isEmpty(videoPath)) {
            MediaUtils.saveMediaAsync(context, videoPath)
                    .subscribe(object : MediaUtils.DisposingObserver<Boolean>() {

                        override fun onNext(result: Boolean) {
                            super.onNext(result)
                        }
                    })
        }
    }

    fun formatDuration(duration: Long): String {
        var min = duration / (60 * 1000)
        // Seconds are rounded, and a result of 60 carries into the minutes. For example, 59600 ms
        // gives 60 seconds, which becomes "01:00", and 125400 ms gives "02:05". Minutes are not
        // capped, so 100 minutes prints "100:00".
        var sec = Math.round(((duration % (60 * 1000)).toFloat() / 1000)).toLong()
        if (sec == 60L) {
            sec = 0
            ++min
        }
        var time = ""
        if (min < 10) {
            time += "0"
        }
        time += min.toString() + ":"
        if (sec < 10) {
            time += "0"
        }
        time += sec.toString()
        return time
    }

    fun formatDuration(duration: Int) = formatDuration(duration.toLong())

    fun isValidVideo(path: String): Boolean {
        val metaRetriever = MediaMetadataRetriever()
        try {
            // A path counts as valid when setDataSource and the duration query do not throw. The
            // extracted value is ignored, and release runs on both paths.
            metaRetriever.setDataSource(path)
            metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            metaRetriever.release()
            return true
        } catch (e: Exception) {
            metaRetriever.release()
            return false
        }
    }
}
