/*
 * A preview pane that draws an offscreen ARGB buffer at the view's origin and, once a radius is
 * set, a brush cursor at the view centre. `setBaseInfo` allocates the buffer at the source
 * bitmap's size. It also clips the buffer canvas to two rounded squares in the top-left and
 * top-right corners, so drawing through `bufferCanvas` only lands there. `setSmear` and `setErase`
 * switch the cursor between a translucent red disc with a white outline and a thin white ring.
 * `setRadius` resizes the cursor, shows it and redraws.
 */
package com.solnero.androidwatermark.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dalrivio.lite.R

class ErasePenImageDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var bufferBitmap: Bitmap? = null
    private var bufferCanvas: Canvas? = null
    private var originalBitmap: Bitmap? = null
    /**
     * The cursor stays hidden until `setRadius` is first called.
     */
    private var showCursor = false
    /**
     * True selects the thin white ring; false selects the filled disc, which also gets an outline
     * in `onDraw`.
     */
    private var erasing = true;
    private var radius = 25f;
    private val penPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val outlinePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.color = Color.WHITE
        outlinePaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp_1).toFloat()
        penPaint.style = Paint.Style.STROKE
        penPaint.strokeWidth = 4f
        penPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The buffer is drawn unscaled at (0, 0), so any part larger than the view is cut off.
        if (bufferBitmap != null) {
            canvas?.drawBitmap(bufferBitmap!!, 0f, 0f, null)
        }

        if (showCursor) {
            canvas?.drawCircle(this.width / 2f, this.height / 2f, radius, penPaint)

            // In smear mode the filled red disc gets a white outline of `R.dimen.dp_1` pixels.
            if (!erasing) {
                canvas?.drawCircle(this.width / 2f, this.height / 2f, radius, outlinePaint)
            }
        }
    }

    fun setBaseInfo(originalBitmap: Bitmap) {
        this.originalBitmap = originalBitmap
        // The new buffer starts fully transparent; the original bitmap is not copied into it.
        this.bufferBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
        this.bufferCanvas = Canvas(this.bufferBitmap!!)

        val path = Path()
        val itemWidth = context.resources.getDimensionPixelSize(R.dimen.dp_100)
        val leftRect = RectF(0f, 0f, itemWidth.toFloat(), itemWidth.toFloat())
        // For example, with a 1080-pixel-wide bitmap and a 300-pixel item size, the squares span x
        // 0..300 and 780..1080, each 300 pixels tall.
        val rightRect = RectF((originalBitmap.width - itemWidth).toFloat(), 0f, originalBitmap.width.toFloat(), itemWidth.toFloat())
        path.addRoundRect(leftRect, 10.0f, 10.0f, Path.Direction.CW);
        path.addRoundRect(rightRect, 10.0f, 10.0f, Path.Direction.CW);

        // The clip is the union of both rounded squares and stays in effect for every later draw
        // through `bufferCanvas`.
        this.bufferCanvas?.clipPath(path);
    }

    fun setSmear() {
        penPaint.let {
            it.style = Paint.Style.FILL
            // Alpha 80 out of 255 keeps the red disc mostly transparent.
            it.color = Color.argb(80, 255, 0, 0)
            it.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp_20).toFloat()
        }
        erasing = false
    }

    fun setErase() {
        penPaint.let {
            it.style = Paint.Style.STROKE
            it.color = Color.WHITE
            it.strokeWidth = 4f
        }
        erasing = true
    }

    /**
     * The radius is in pixels and takes effect on the next draw, which is requested below.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
        this.showCursor = true;
        invalidate()
    }
}
