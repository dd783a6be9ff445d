/*
 * Stateless helpers for paths, copying, deleting, sizing and bitmap saving, built on java.io
 * streams. copyFile and saveBitmap print and swallow exceptions. renameFile and deleteFile report
 * through a Boolean, and getFileSize declares that it throws.
 */
package com.solnero.androidwatermark.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * 文件操作工具类
 */
object FileUtil {
    fun getInstance() = this

    /**
     * 修改文件名
     */
    fun renameFile(filePath: String, reName: String): Boolean {
        val mFile = File(filePath)
        // The directory keeps its trailing "/", and the extension starts at the last ".". For
        // example, "/a/b/clip.mp4" renamed to "new" becomes "/a/b/new.mp4".
        val baseFilePath = filePath.substring(0, filePath.lastIndexOf("/") + 1)
        val fileEndName = filePath.substring(filePath.lastIndexOf("."), filePath.length)
        val resultFilePath = "$baseFilePath$reName$fileEndName"
        return mFile.renameTo(File(resultFilePath))
    }

    /**
     * 拷贝文件
     */
    fun copyFile(oldPath: String, newPath: String) {
        try {
            val oldFile = File(oldPath)
            // A missing source copies nothing and reports nothing. The explicit close calls inside
            // use are followed by use's own close.
            if (oldFile.exists()) {
                FileInputStream(oldPath).use { inputStream ->
                FileOutputStream(newPath).use { fileOutputStream ->
                val buffer = ByteArray(1444)
                var bytesum = 0 //已拷贝的字节总数
                var byteread: Int //读取的字节数
                byteread = inputStream.read(buffer)
                while (byteread != -1) {
                    bytesum += byteread
                    // Prints the running byte total after every 1444-byte chunk.
                    println(bytesum)
                    fileOutputStream.write(buffer, 0, byteread)
                    byteread = inputStream.read(buffer)
                }
                inputStream.close()
                fileOutputStream.close()
                } }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 删除文件
     */
    fun deleteFile(filePath: String): Boolean = File(filePath).run {
        // A missing file returns false; otherwise the result of delete() is returned.
        if (!exists()) {
            false
        } else {
            delete()
        }
    }


    /**
     * 获取文件大小
     */
    @Throws(Exception::class)
    fun getFileSize(file: File): Long = if (file.exists()) {
        // The size comes from available() on a fresh stream. A missing file returns 0.
        val inputStream = FileInputStream(file)
        val size = inputStream.available().toLong()
        inputStream.close()
        size
    } else {
        0L
    }


    /**
     * 格式化文件大小
     * 注意 小数点的位数
     */
    fun formatFileSize(fileSize: Long): String {
        val df = DecimalFormat("0.000")
        // Values at or above 1024 are divided into KB or MB with three decimals. For example, 1536
        // gives "1.500KB" and 512 gives "512B". Negative sizes fall into the bytes branch.
        val fileSizeString = when {
            // MB级别
            fileSize >= 1024 * 1024 -> df.format(fileSize / (1024 * 1024.0f)) + "MB"
            // KB级别
            fileSize >= 1024 -> df.format(fileSize / 1024.0f) + "KB"
            // B级别
            fileSize < 1024 -> "${fileSize}B"
            else -> "0KB"
        }
        return fileSizeString

    }

    /**
     * 判断一个字符串是否含有特殊字符
     */
    fun containsSpecialChars(str: String): Boolean {
        // Covers a space, ASCII punctuation, full-width punctuation, and newline, carriage return
        // and tab. find() means one such character anywhere is enough, so an empty string gives
        // false.
        val regex = "[ `~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t"
        val p = Pattern.compile(regex)
        val m = p.matcher(str)
        return m.find()
    }

    /**
     * 保存Bitmap到本地
     */
    fun saveBitmap(bm: Bitmap, picPath: String) {
        try {
            // The parent directory must already exist, otherwise createNewFile throws and the
            // exception is only printed. Android ignores the quality value for PNG.
            val file = File(picPath)
            if (!file.exists()) {
                file.createNewFile()
            }
            val out = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
