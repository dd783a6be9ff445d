/*
 * Builds a black mask the same size as a source bitmap, with a white filled rectangle for each
 * marked area. renderMask must run before getBufferBitmap, because getBufferBitmap reads a
 * lateinit field and throws until renderMask sets it. recycleBuffer frees the bitmap from the
 * latest render.
 */
package com.solnero.androidwatermark.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.solnero.androidwatermark.model.Coordinates

class WatermarkMaskRenderer {

    private lateinit var mBufferBitmap: Bitmap
    private lateinit var mBufferCanvas: Canvas
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        this.mPaint.style = Paint.Style.FILL
        // SRC mode writes the white color directly over the black pixels instead of blending with
        // them.
        this.mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        this.mPaint.color = Color.rgb(255, 255, 255)
    }

    fun getBufferBitmap(): Bitmap {
        return this.mBufferBitmap
    }

    fun recycleBuffer() {
        if (this::mBufferBitmap.isInitialized) {
            mBufferBitmap.recycle()
        }
    }

    fun renderMask(sourceBitmap: Bitmap, rectList: List<Coordinates>) {
        // RGB_565 has no alpha channel, so the mask holds only opaque color: a black background
        // with white marks.
        this.mBufferBitmap =
            Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, Bitmap.Config.RGB_565)
        this.mBufferCanvas = Canvas(this.getBufferBitmap());
        this.mBufferBitmap.eraseColor(Color.BLACK)
        this.mBufferCanvas.drawBitmap(this.getBufferBitmap(), 0f, 0f, null)

        for (tData in rectList) {
            // An entry whose four values are all zero is skipped. For example, left 10, top 20,
            // width 30 and height 40 fills the area from (10,20) to (40,60).
            if (tData.left != 0 || tData.top != 0 || tData.width != 0 || tData.height != 0) {
                this.mBufferCanvas.drawRect(
                    tData.left.toFloat(),
                    tData.top.toFloat(),
                    tData.left + tData.width.toFloat(),
                    tData.height.toFloat() + tData.top,
                    this.mPaint
                )
            }
        }
    }
}
