/*
 * Collects unrelated helpers: String extensions that test file existence through PathUtils, and
 * bitmap and text-measure calculations. It also has version and architecture queries, date
 * conversion, and the steps that save a finished video or photo to the system gallery. The gallery
 * savers branch on Android Q. From Q they insert a pending MediaStore row, copy the file into it
 * and clear the pending flag. Older releases register the existing file path with a MediaStore
 * insert instead. replaceMedia and correctionRatio both fit a crop rectangle to an aspect ratio
 * and center it.
 */
package com.dalrivio.veflow.utils

import android.graphics.Color
import com.dalrivio.common.utils.PathUtils
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lannovo.utils.PathUtils as LannovoPathUtils
import com.alvaza.VirtualVideo
import com.alvaza.base.lib.utils.BitmapUtils
import com.alvaza.base.lib.utils.CoreUtils
import com.alvaza.base.lib.utils.FileUtils
import com.alvaza.exception.InvalidArgumentException
import com.alvaza.models.MediaObject
import com.alvaza.models.MediaType
import com.alvaza.models.VideoConfig
import com.alvaza.utils.MiscUtils
import com.dalrivio.veflow.R
import com.dalrivio.veflow.entry.FlowSdkInit
import com.dalrivio.veflow.manager.ValueManager

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.fileExists(): Boolean {
    return PathUtils.fileExists(this)
}

fun String.fileNotExists(): Boolean {
    return !PathUtils.fileExists(this)
}

/**
 * A String extension and a top-level function that takes a String would both compile to a static
 * fileExists(String) in the same class. JvmName gives this one a different JVM name, and Kotlin
 * callers still write fileExists(path).
 */
@JvmName("fileExistsAt")
fun fileExists(path: String) = path.fileExists()

@JvmName("fileNotExistsAt")
fun fileNotExists(path: String) = path.fileNotExists()

/**
 * Only a three-element red, green, blue array is used, giving an opaque color: [255, 0, 0] becomes
 * 0xFFFF0000. Any other size returns 0.
 */
fun IntArray.toColor(): Int {
    if (size == 3) {
        return Color.argb(0xFF, this[0], this[1], this[2])
    }
    return 0
}

object FlowUtils {


    /**
     * 将bitmap转为byte数组
     */
    private fun bitmapToBytes(bmp: Bitmap): ByteArray {
        // The array holds the bitmap's raw pixel memory in its own config, byteCount bytes long,
        // with no header.
        val buffer = ByteBuffer.allocate(bmp.byteCount)
        bmp.copyPixelsToBuffer(buffer)
        return buffer.array()
    }

    /**
     * 返回当前程序版本名
     *
     * @param context
     * @return
     */
    fun getVersion(context: Context): String {
        return try {
            val manager = context.packageManager
            val info = manager.getPackageInfo(context.packageName, 0)
            info.versionName
        } catch (e: Exception) {
            // Any lookup failure falls back to the SDK's own version string.
            FlowSdkInit.version
        }
    }

    /**
     * 返回当前程序版本号
     *
     * @param context
     * @return
     */
    fun getVersionCode(context: Context): String {
        return try {
            // From P the long version code is read; older releases only have the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val manager = context.packageManager
                val info = manager.getPackageInfo(context.packageName, 0)
                info.longVersionCode.toString()
            } else {
                val manager = context.packageManager
                val info = manager.getPackageInfo(context.packageName, 0)
                info.versionCode.toString()
            }
        } catch (e: Exception) {
            FlowSdkInit.version
        }
    }

    /**
     * 判断当前媒体是否包含透明色
     *
     * @param alphaBmp 要检测的位图
     * @return true：包含 false:不包含
     */
    fun hasAlpha(alphaBmp: Bitmap): Boolean {
        val data = bitmapToBytes(alphaBmp)
        var count = 0
        val width = alphaBmp.width
        val height = alphaBmp.height
        var i = 0
        while (i < height) {
            var j = 0
            while (j < width) {
                // The index treats each pixel as four bytes and reads the last byte of that
                // pixel's group. For row 1, column 2 of a 10-wide bitmap it is (1*10+2)*4+3 = 51.
                val index = (i * width + j) * 4 + 3
                if (data[index] == (-1).toByte()) {
                    count += 1
                }
                j++
            }
            i++
        }
        // Counts bytes equal to 0xFF (read as -1). Returns true when they are more than 1% of all
        // pixels: a 100x100 bitmap needs at least 101, because exactly 100 gives 0.01, which is
        // not above the limit.
        return count / (width * height * 1.0f) > 0.01f
    }


    /**
     * 计算文字的高度
     *
     * @param p
     * @return [0]:行高 [1]:descent
     */
    @JvmStatic
    fun getHeight(p: Paint): IntArray {
        // Line height is bottom minus top, rounded up, so top -20.3 and bottom 5.2 give 26.
        // Descent is rounded up on its own.
        val fontMetrics = p.fontMetrics
        return intArrayOf(
            Math.ceil((fontMetrics.bottom - fontMetrics.top).toDouble()).toInt(),
            Math.ceil(fontMetrics.descent.toDouble()).toInt()
        )
    }

    /**
     * 计算标题的宽
     *
     * @param text
     * @return
     */
    @JvmStatic
    fun getWidth(p: Paint, text: String): Int {
        var width = 0
        if (!TextUtils.isEmpty(text)) {
            val len = text.length
            val widths = FloatArray(len)
            // Each character width is rounded up before the sum, so two widths of 10.2 give 22,
            // which can exceed the unrounded total.
            p.getTextWidths(text, widths)
            for (j in 0 until len) {
                width += Math.ceil(widths[j].toDouble()).toInt() //上取整
            }
        }
        return width

    }

    /**
     * 增加字间距
     *
     * @param context
     * @param num                    字数
     * @param width                  字宽
     * @return 字间距
     */
    @JvmStatic
    fun increaseDistance(context: Context, num: Int, width: Int): Float {
        // The usable width is the screen width minus 40dp. The evenly spread gap is never allowed
        // below 12dp converted to pixels.
        val min = CoreUtils.dip2px(context, 12f)
        val usableWidth = CoreUtils.getMetrics().widthPixels - CoreUtils.dip2px(context, 40f)

        /*
         * 没有占满则进行字间距分布
         */
        val space = Math.max((usableWidth - num * width) * 1.0f / num, min.toFloat())
        val fontDistance = width.toFloat()

        /*
         * 如果将字间距填满默认间距后，行尾排序不合理，则进行调整
         */
        if ((fontDistance + space) * num < usableWidth) {
            return space

        } else if (num >= 3) {
            //前两个字不会换行，判断第三个字是否换行
            for (i in 3..num) {
                // Example with 1000px usable, width 100, num 10 and a 30px minimum: the even gap
                // is 0, so space is 30, and 10*130 = 1300 does not fit. The first overflow is at i
                // = 8 (1040 > 1000). The share 40/130 ≈ 0.31 is raised to 0.4, so overSpace =
                // 0.6*130 = 78, and the result is (1000-78)/7 - 100 ≈ 31.7.
                val rightWidth = usableWidth * 1.0f
                val newLineWidth = (fontDistance + space) * i - rightWidth
                if (newLineWidth > 0f) {
                    val overWidth = newLineWidth / (fontDistance + space) //超出部分占一个字的比例
                    // The overflow share of one character slot is clamped to the range 0.4 to 0.6
                    // before use.
                    val ratio = if (overWidth <= 0.4f) {
                        0.4f
                    } else {
                        if (overWidth >= 0.6f) 0.6f else overWidth
                    }
                    val overSpace = (1f - ratio) * (fontDistance + space) // 需要减少到下一行的一个字间距的宽度
                    return (rightWidth - overSpace) / (i - 1) - fontDistance //减少overSpace后按间隔数平分
                } else if (i == num) {
                    // Reached only when no count up to num overflows the usable width.
                    return space
                }
            }
        }
        // Also returned when fewer than three characters do not fit.
        return space
    }

    /**
     * 将视频信息插入系统相册数据库
     *
     * @param context
     * @param path 视频路径
     */
    @JvmStatic
    fun insertToGallery(context: Context, path: String?, duration: Int, width: Int, height: Int) {
        val values = ContentValues()
        val title = context.getString(R.string.flow_main)
        values.put(MediaStore.Video.Media.TITLE, title)
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
        // DATA records the file's current path, so the file is registered where it already is
        // rather than copied.
        values.put(MediaStore.Video.Media.DATA, path)
        values.put(MediaStore.Video.Media.ARTIST, title)
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis().toString())
        values.put(MediaStore.Video.Media.DESCRIPTION, title)
        // Duration goes in as given; saveVideo2Gallery passes milliseconds from s2ms.
        values.put(MediaStore.Video.Media.DURATION, duration)
        values.put(MediaStore.Video.Media.WIDTH, width)
        values.put(MediaStore.Video.Media.HEIGHT, height)
        //将数据插入数据库
        context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * 获取uri对应的文件描述符，非uri时返回null；用完由调用方关闭
     *
     * @param context
     * @param uriString 媒体uri
     */
    @JvmStatic
    fun getFileDescriptor(context: Context, uriString: String): ParcelFileDescriptor? {
        var fd: ParcelFileDescriptor? = null
        try {
            // A non-URI string returns null without touching the resolver, which lets decodeFile
            // fall back to a plain path. Open failures are printed and also give null.
            if (UriUtils.isUri(uriString)) {
                val pfd = context.contentResolver.openFileDescriptor(Uri.parse(uriString), "r")
                fd = pfd

            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fd
    }

    /**
     * long之时间转string
     *
     * @param lo
     * @return
     */
    @JvmStatic
    fun longToDate(lo: Long): String {
        val date = Date(lo)
        // longToDate and dateToLong use the same pattern and the default locale and time zone. A
        // string from longToDate therefore parses back to the same second, and the milliseconds
        // are dropped.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

        return sdf.format(date)
    }

    /**
     * string转long之时间
     *
     * @param time
     * @return
     */
    @JvmStatic
    fun dateToLong(time: String): Long {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // parse throws ParseException for text that does not match the pattern; the 0 fallback
        // covers only a null result.
        val date = sdf.parse(time)
        return date?.time ?: 0
    }

    /**
     * 是否是64位机器
     *
     * @return
     */
    @JvmStatic
    fun is64Bit(): Boolean {
        var is64Bit = false
        // From O the platform reports on the process itself. On M to N, os.arch is checked for
        // "64". Anything older counts as not 64-bit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            is64Bit = android.os.Process.is64Bit()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val castle = System.getProperty("os.arch")
            is64Bit = (castle!=null&& castle.contains("64"))
        }
        return is64Bit
    }

    /**
     * 将秒数转换成毫秒数
     *
     * @param s 如：2.02秒  转成 2020，3秒转成3000
     * @return
     */
    @JvmStatic
    fun s2ms(s: Float): Int {
        // Truncates toward zero instead of rounding, so 1.5009 seconds gives 1500.
        return (s * 1000).toInt()
    }

    /**
     * 复制MediaObject效果属性，切换媒体时使用
     *
     * @param newMedia 新媒体
     * @param oldMedia 老媒体
     */
    @JvmStatic
    fun replaceMedia(newMedia: MediaObject, oldMedia: MediaObject) {
        // Read before anything changes; further down, an image gets its intrinsic duration from
        // the old media's duration.
        val isPic = newMedia.mediaType == MediaType.MEDIA_IMAGE_TYPE

        newMedia.effectInfos = oldMedia.effectInfos
        val effectInfos = newMedia.effectInfos
        if (null != effectInfos && effectInfos.size > 0) {
            newMedia.effectInfos = effectInfos
        }

        newMedia.alpha = oldMedia.alpha
        newMedia.showAngle = oldMedia.showAngle
        newMedia.flipType = oldMedia.flipType
        newMedia.musicNsLevel = oldMedia.musicNsLevel
        newMedia.mixFactor = oldMedia.mixFactor
        newMedia.setMusicFilterType(oldMedia.musicFilterType, oldMedia.pitch)
        newMedia.audioFadeIn = oldMedia.audioFadeIn
        newMedia.audioFadeOut = oldMedia.audioFadeOut

        /*
         *注意顺序，变速使用curveSpeed属性
         */
        newMedia.setSpeed(oldMedia.speed, oldMedia.speedHoldPitch)
        newMedia.setSpeed(oldMedia.speedCurvePoints)

        newMedia.maskObject = oldMedia.maskObject
        newMedia.blendParameters = oldMedia.blendParameters
        newMedia.chromaKey = oldMedia.chromaKey

        val animGroupList = oldMedia.animGroupList
        // Only the first animation group is carried over; a null or empty list leaves newMedia's
        // animations as they were.
        if (null != animGroupList && animGroupList.size > 0) {
            //取第一个动画组
            newMedia.setAnimationList_2(animGroupList[0].animationObjectList)
        }

        try {
            newMedia.changeFilterList(oldMedia.filterList)
        } catch (e: InvalidArgumentException) {
            // A rejected filter list is printed and skipped, so the rest of the copy still runs.
            e.printStackTrace()
        }

        // The time range starts at 0 and spans the old media's duration without speed applied.
        newMedia.setTimeRange(0f, oldMedia.durationNoneSpeed)

        if (isPic)
            newMedia.intrinsicDuration = oldMedia.duration

        //有clipRectF时，按其宽高比在新媒体中居中裁剪；否则按预览比例居中裁剪
        val oldRectF = oldMedia.clipRectF
        val resultF: RectF
        // Example: an old 100x100 clip (aspect 1) on a new 1920x1080 media is not wider than 1.78,
        // so dw = 1080 and diff = 420, giving RectF(420, 0, 1500, 1080).
        if (oldRectF != null && !oldRectF.isEmpty) {
            val asp: Float = oldRectF.width() / oldRectF.height()
            resultF = if (asp > newMedia.width * 1f / newMedia.height) {
                //宽度溢出，高度按比例缩小
                val newHeight: Float = newMedia.width / asp
                val diff: Float = (newMedia.height - newHeight) / 2
                RectF(0f, diff, newMedia.width.toFloat(), diff + newHeight)
            } else {
                //高度溢出，宽度按比例缩小
                val dw = newMedia.height * asp
                val diff = (newMedia.width - dw) / 2
                RectF(diff, 0f, diff + dw, newMedia.height.toFloat())
            }
        } else {
            var prAsp = ValueManager.previewAsp
            val showRectF = oldMedia.showRectF
            if (showRectF != null && !showRectF.isEmpty) {
                // The preview aspect is multiplied by the show rectangle's own aspect. For
                // example, previewAsp 2 with a show area twice as tall as wide gives 1.
                prAsp *= showRectF.width() / showRectF.height()
            }
            resultF = if (prAsp > 0) {
                val mediaAsp = newMedia.width * 1f / newMedia.height
                //宽高比大于媒体比例，上下裁剪
                if (prAsp > mediaAsp) {
                    // dh is half the height removed so that the crop's aspect equals prAsp. A
                    // 1000x1000 media with prAsp 2 gives dh = 1000*1/(2*1*2) = 250 and a 1000x500
                    // crop.
                    val dh: Float = newMedia.width * (prAsp - mediaAsp) / (prAsp * mediaAsp * 2)
                    RectF(0f, dh, newMedia.width.toFloat(), newMedia.height - dh)
                } else {
                    // dw is half the width removed, because a full-height crop of aspect prAsp is
                    // height*prAsp wide. 1920x1080 with prAsp 1 gives dw = 420.
                    val dw: Float = newMedia.height * (mediaAsp - prAsp) / 2
                    RectF(dw, 0f, newMedia.width - dw, newMedia.height.toFloat())
                }

            } else {
                // A preview aspect of zero or below leaves an empty clip rectangle.
                RectF()
            }
        }
        newMedia.clipRectF = resultF
        // showRectF is copied into a new RectF, so later edits to one media's rectangle do not
        // reach the other.
        newMedia.showRectF = RectF(oldMedia.showRectF)
    }

    /**
     * 矫正宽高比
     *
     * @param oldRectF     需要矫正的显示区域
     * @param mediaAsp     媒体比例
     * @param oldAsp       需要矫正的宽高比
     * @param newAsp       目标宽高比,如1:1,16:9
     * @return 矫正之后的RectF
     */
    fun correctionRatio(oldRectF: RectF, mediaAsp: Float, oldAsp: Float, newAsp: Float): RectF {
        if (oldRectF.isEmpty)
            // An empty rectangle is returned as the same object. Otherwise a new RectF is returned
            // and oldRectF is left unchanged.
            return oldRectF

        val scale: Float
        if (oldAsp > mediaAsp) {
            // The scale is the old rectangle's height when oldAsp is wider than the media, and its
            // width otherwise.
            scale = oldRectF.height()
        } else {
            //oldAsp <= asp
            scale = oldRectF.width()
        }

        val oldPre = RectF()
        //需要宽高中较大的为1
        if (newAsp > mediaAsp) {
            //高度为1
            oldPre.set(0f, 0f, mediaAsp / newAsp, 1f)
        } else {
            //宽度为1
            oldPre.set(0f, 0f, 1f, newAsp / mediaAsp)
        }

        // Trace with mediaAsp 1, oldAsp 1, newAsp 2 and oldRectF (0.1, 0.1, 0.9, 0.9): scale is
        // the width 0.8 and oldPre is (0, 0, 0.5, 1). Scaling about (0.25, 0.5) gives (0.05, 0.1,
        // 0.45, 0.9), and moving by (0.25, 0) gives (0.3, 0.1, 0.7, 0.9).
        val mat = Matrix()
        //以中心点为基准进行缩放
        mat.postScale(scale, scale, oldPre.centerX(), oldPre.centerY())
        //移动到oldRectF中心
        mat.postTranslate(oldRectF.centerX() - oldPre.centerX(), oldRectF.centerY() - oldPre.centerY())
        mat.mapRect(oldPre, oldPre)
        return oldPre
    }



    fun getImagePath(context: Context, name: String): String {
        val path: String
        // From Q a DCIM/pe row is inserted and deleted again at once. The returned path comes from
        // LannovoPathUtils with an IMG prefix and a gif extension, and name is used only in the
        // deleted row. Older releases use the export path, or an empty string when there is none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif")
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/pe")
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            if (uri != null) {
                context.contentResolver.delete(uri, null, null)
            }
            path = LannovoPathUtils.getTempFileNameForSdcard("IMG", "gif")
        } else {
            path = FlowPathUtils.getExportPath(name) ?: ""
        }
        return path
    }

    fun getVideoPath(context: Context, name: String): String {
        // From Q, name is not used and a temp name with an mp4 extension comes from
        // LannovoPathUtils. Older releases return the export path, or an empty string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LannovoPathUtils.getTempFileNameForSdcard("VEDIO", "mp4")
        } else {
            FlowPathUtils.getExportPath(name) ?: ""
        }
    }

    @JvmStatic
    fun saveVideo2Gallery(context: Context, path: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var mBis: BufferedInputStream? = null
            var mOutputStream: OutputStream? = null

            val file = File(path)
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/pe")
            // The row stays pending, hidden from other apps, until the copy ends and IS_PENDING is
            // set back to 0.
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1)
            val contentResolver = context.contentResolver
            // If the insert returns no URI, nothing is copied and false is returned.
            val saveUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false

            try {
                mBis = BufferedInputStream(FileInputStream(file))
                mOutputStream = contentResolver.openOutputStream(saveUri)
                if (mOutputStream != null) {
                    val buffer = ByteArray(1024 * 4)
                    var len = 0
                    // Copies in 4 KB chunks; read returns -1 at end of file.
                    while (mBis.read(buffer).also { len = it } != -1) {
                        mOutputStream.write(buffer, 0, len)
                    }
                    mOutputStream.flush()
                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                    // The update sends every value in contentValues again, with IS_PENDING now 0.
                    contentResolver.update(saveUri, contentValues, null, null)
                    // The source file is deleted only after the copy completes, so on Q the video
                    // then exists only in the gallery.
                    FileUtils.deleteAll(path)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                // An IOException while copying returns false, and the source file is kept. The
                // finally block still closes both streams.
                return false

            } finally {
                try {
                    mOutputStream?.close()
                } catch (e: IOException) {

                    e.printStackTrace()
                }

                try {
                    mBis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return true

        } else {
            try {
                val config = VideoConfig()
                // Before Q the file stays where it is. VirtualVideo.getMediaInfo supplies its
                // duration, treated as seconds, and the frame size for insertToGallery.
                val time = VirtualVideo.getMediaInfo(path, config)
                insertToGallery(context, path, s2ms(time), config.videoWidth, config.videoHeight)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            return true
        }
    }

    @JvmStatic
    fun savePhoto2Gallery(context: Context, path: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var mBis: BufferedInputStream? = null
            var mOutputStream: OutputStream? = null

            val file = File(path)
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            contentValues.put(MediaStore.MediaColumns.TITLE, "Image.jpg")
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/pe")
            contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
            // DATE_TAKEN is put a second time; ContentValues keeps the latest value for a key.
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
            contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0)


            val contentResolver = context.contentResolver
            val saveUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false

            try {
                mBis = BufferedInputStream(FileInputStream(file))
                mOutputStream = contentResolver.openOutputStream(saveUri)
                if (null != mOutputStream) {
                    val buffer = ByteArray(1024 * 4)
                    var len = 0
                    while (mBis.read(buffer).also { len = it } != -1) {
                        mOutputStream.write(buffer, 0, len)
                    }
                    mOutputStream.flush()
                    contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                    // Unlike saveVideo2Gallery, the source image is not deleted after the copy.
                    contentResolver.update(saveUri, contentValues, null, null)
                }

            } catch (e: IOException) {
                e.printStackTrace()
                return false

            } finally {
                try {
                    mOutputStream?.close()
                } catch (e: IOException) {

                    e.printStackTrace()
                }

                try {
                    mBis?.close()
                } catch (e: IOException) {

                    e.printStackTrace()
                }
            }

        } else {
            // The image is fully decoded only to read its width and height; a failed decode stores
            // null for both.
            val bitmap = decodeFile(context, path)
            val values = ContentValues()
            val file = File(path)
            values.put(MediaStore.Images.Media.TITLE, "title")
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            values.put(MediaStore.Images.Media.DATA, path)
            values.put(MediaStore.Images.Media.WIDTH, bitmap?.width)
            values.put(MediaStore.Images.Media.HEIGHT, bitmap?.height)

            try {
                val outurl = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return false
                // LocalBroadcastManager delivers this intent only to receivers registered with it
                // inside this app.
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("com.android.camera.NEW_PICTURE", outurl))
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun decodeFile(context: Context, pathOUri: String, op: BitmapFactory.Options? = null): Bitmap? {
        // A URI string is decoded through a file descriptor, which use closes afterwards. Anything
        // else is treated as a file path. BitmapFactory returns null when decoding fails.
        val fd = getFileDescriptor(context, pathOUri)
        if (null != fd) {
            return fd.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, op) }
        } else {
            return BitmapFactory.decodeFile(pathOUri, op)
        }
    }

    /**
     * 将位图缩放到指定宽高，并回收原图
     *
     * @param origin    原图
     * @param newWidth  目标宽
     * @param newHeight 目标高
     * @return
     */
    @JvmStatic
    fun scaleBitmap(origin: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val height = origin.height
        val width = origin.width
        // Scale factors are target over source: 200x100 to 100x50 gives 0.5 on both axes.
        val scaleWidth = newWidth * 1f / width
        val scaleHeight = newHeight * 1f / height

        val matrix = Matrix()
        matrix.postScale(scaleWidth, scaleHeight) // 使用后乘

        // createBitmap may return origin itself when no change is needed, which is why the check
        // below compares identity.
        val newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false)
        // origin is recycled unless it is returned as is, so the caller must not use it after this call.
        if (newBM !== origin && !origin.isRecycled) {
            origin.recycle()
        }
        return newBM
    }

    /**
     * 将媒体缩放为可处理尺寸后进行处理，可减少时间
     *
     * @param media
     * @param maxSide 最大边
     * @return null表示处理失败
     */
    fun mediaScale(media: MediaObject, maxSide: Int): String? {
        var path: String? = null

        val bitmap = MiscUtils.getBitmapByMedia(media, maxSide)
        //png格式的媒体保存为png
        val isPng = media.mediaPath.lowercase().endsWith("png")
        // The file name is the bitmap object's hash code with the chosen extension, placed in the
        // media directory.
        val savePathJPG = FlowPathUtils.getMediaPath(bitmap.hashCode().toString() + if (isPng) ".png" else ".jpg")
        try {

            // Saved at quality 100. A failure leaves path null, and the bitmap is recycled in both
            // cases.
            BitmapUtils.saveBitmapToFile(bitmap, isPng, 100, savePathJPG)
            path = savePathJPG
        } catch (e: Exception) {
            //保存失败时返回null
        } finally {
            bitmap.recycle()
        }
        return path
    }
}
