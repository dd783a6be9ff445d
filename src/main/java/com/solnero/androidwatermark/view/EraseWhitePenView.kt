/*
 * Holds an opaque buffer the size given to setSourceBitmap, filled black and drawn at the top-left
 * corner in onDraw. getBitmap hands back that same buffer, and the paint is set up for white round
 * strokes whose width setStrokeWidth sets.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

class EraseWhitePenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val path: Path = Path()
    private lateinit var bufferBitmap: Bitmap
    private lateinit var bufferCanvas: Canvas

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = 25f
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        paint.color = Color.rgb(255, 255, 255)
    }

    /**
     * Returns the buffer itself, not a copy, and throws if setSourceBitmap has not run.
     */
    fun getBitmap(): Bitmap {
        return bufferBitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this::bufferBitmap.isInitialized) {
            canvas.drawBitmap(bufferBitmap, 0f, 0f, null)
        }
    }

    fun setSourceBitmap(sourceBitmap: Bitmap, width: Int, height: Int) {
        // RGB_565 has no alpha channel, so the buffer is fully opaque and starts black after
        // eraseColor.
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        bufferCanvas = Canvas(bufferBitmap)

        bufferBitmap.eraseColor(Color.BLACK)
        bufferCanvas.drawBitmap(bufferBitmap, 0f, 0f, null)
        invalidate()
    }

    fun setStrokeWidth(size: Int) {
        // Width is used 1:1 here, unlike ErasePenView, which scales it by 1.5.
        paint.strokeWidth = size * 1f
    }

}
