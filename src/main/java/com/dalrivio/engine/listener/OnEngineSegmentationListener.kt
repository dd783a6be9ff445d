/*
 * Result of one segmentation: a bitmap, raw pixels with their size, or a coded failure.
 */
package com.dalrivio.engine.listener

import android.graphics.Bitmap
import java.nio.ByteBuffer

interface OnEngineSegmentationListener {
    fun onSuccess(bitmap: Bitmap)

    fun onSuccess(srcBuffer: ByteBuffer, width: Int, height: Int)

    fun onFail(code: Int, msg: String)
}
