/*
 * Writes bitmaps to files and scales them. Saving picks PNG or JPEG from the file name and reports
 * any failure as null.
 */
package com.bravotra.baselib.util

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/** Bitmap helpers: save as JPEG/PNG (by the name's extension) and scale. */
object BitmapUtils2 {
    fun saveBitmap(bitmap: Bitmap, dir: String, name: String): File? = try {
        val file = File(dir, name).also { it.parentFile?.mkdirs() }
        FileOutputStream(file).use {
            // Quality 100 only matters for JPEG. The extension test ignores case, so "a.PNG" is
            // saved as PNG and any other name as JPEG.
            bitmap.compress(if (name.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, it)
        }
        file
    } catch (e: Exception) {
        null
    }

    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
}
