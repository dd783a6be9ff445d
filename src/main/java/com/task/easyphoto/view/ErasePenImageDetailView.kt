/*
 * Draws a magnifier for a touch-driven erase or smear tool. setBaseInfo builds an offscreen buffer
 * the size of the original bitmap and clips it to two rounded squares in its top corners. Each
 * showBitmap call copies a zoomed square around the touch, from both the original and an overlay
 * bitmap, into one of those corners and marks the touch with a circle. The window jumps to the
 * other corner when the finger enters the one in use. setBaseInfo must run before showBitmap,
 * disMiss or disMisRadius, because they use its lateinit fields.
 */
package com.task.easyphoto.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bravotra.baselib.util.BitmapUtils2
import com.task.easyphoto.R

class ErasePenImageDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Same size as mOriginalBitmap and drawn at the view's origin, so its corner squares cover the
     * view's top corners.
     */
    private lateinit var mBufferBitmap: Bitmap
    private lateinit var mOriginalBitmap: Bitmap
    private lateinit var mBufferCanvas: Canvas

    /**
     * True only until the first showBitmap call finishes; while it is true, a change of side does
     * not clear the buffer.
     */
    private var isFirst: Boolean = true
    private var isErase: Boolean = true
    private var radius: Float = 25f


    private var isShowRadius: Boolean = false// 是否显示半径

    private var isLeft: Boolean = true

    /**
     * Holds the turnNum of the previous showBitmap call; a different value on the next call clears
     * the buffer before drawing.
     */
    private var lastTurn: Int = 0//上次所在的方向

    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    /**
     * White outline drawn over mPaint's circle only in smear mode, giving the translucent red disc
     * a thin rim.
     */
    private var mPaint2: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    init {
        mPaint2.style = Paint.Style.STROKE
        mPaint2.color = Color.WHITE
        mPaint2.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp1).toFloat()
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 4f
        mPaint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (::mBufferBitmap.isInitialized) {
            canvas?.drawBitmap(mBufferBitmap, 0f, 0f, null)
        }
        // The radius preview is centred in the view rather than at the touch; setRadius shows it
        // and disMisRadius hides it.
        if (isShowRadius) {
            canvas?.drawCircle(width / 2f, height / 2f, radius, mPaint)
            if (!isErase) {
                canvas?.drawCircle(width / 2f, height / 2f, radius, mPaint2)
            }
        }
    }

    fun setErase() {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.WHITE
        mPaint.strokeWidth = 4f
        isErase = true
    }

    /**
     * Turns the circle into a translucent red disc (alpha 80 of 255); with FILL style the stroke
     * width does not change the disc.
     */
    fun setSmear() {
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.argb(80, 255, 0, 0)
        mPaint.strokeWidth = context.resources.getDimensionPixelSize(R.dimen.dp15).toFloat()
        isErase = false
    }

    /**
     * Shows the preview circle at once; it stays until disMisRadius.
     */
    fun setRadius(radius: Float) {
        this.radius = radius
        isShowRadius = true
        invalidate()
    }

    /**
     * Clears the whole buffer regardless of the corner clip, so both windows vanish; throws if
     * setBaseInfo has not run.
     */
    fun disMiss() {
        mBufferBitmap.eraseColor(Color.TRANSPARENT)
        invalidate()
    }

    fun disMisRadius() {
        isShowRadius = false
        disMiss()
    }

    /**
     * Only the buffer is recycled; the bitmaps passed in are left untouched.
     */
    fun recycleBitmap() {
        if (::mBufferBitmap.isInitialized) {
            mBufferBitmap.recycle()
        }
    }

    fun setBaseInfo(originalBitmap: Bitmap) {
        mOriginalBitmap = originalBitmap
        mBufferBitmap = Bitmap.createBitmap(
            mOriginalBitmap.width, mOriginalBitmap.height, Bitmap.Config.ARGB_8888
        )
        mBufferCanvas = Canvas(mBufferBitmap)

        val pathRect = Path()

        val size = context.resources.getDimensionPixelSize(R.dimen.dp100)
        val rect1 = RectF(0f, 0f, size.toFloat(), size.toFloat())
        val rect2 = RectF(
            (mOriginalBitmap.width - size).toFloat(),
            0f,
            mOriginalBitmap.width.toFloat(),
            size.toFloat()
        )

        pathRect.addRoundRect(rect1, 10f, 10f, Path.Direction.CW)

        pathRect.addRoundRect(rect2, 10f, 10f, Path.Direction.CW)
        // The clip stays on mBufferCanvas, so every later draw lands only inside these squares:
        // for a 500 px wide bitmap with size 100, x 0..100 and x 400..500 over y 0..100.
        mBufferCanvas.clipPath(pathRect)
    }


    /**
     * eventX and eventY only choose the corner, while touchX and touchY choose the zoomed source
     * and place the circle; all are compared with the original bitmap's size, so they are expected
     * in its pixel space.
     */
    fun showBitmap(
        showBitmap: Bitmap,
        eventX: Int,
        eventY: Int,
        touchX: Int,
        touchY: Int,
    ) {
        val size = context.resources.getDimensionPixelSize(R.dimen.dp100)
        val len = context.resources.getDimensionPixelSize(R.dimen.dp50)
        var startRect = Rect(0, 0, size, size)
        // Starts from the corner used last time; the checks below override it only when the finger
        // is inside a corner square.
        if (isLeft) {
            startRect = Rect(0, 0, size, size)//左上角
        } else {
            startRect = Rect(mOriginalBitmap.width - size, 0, mOriginalBitmap.width, size)//右上角
        }
        var turnNum = 1
        // A finger in the top-left square moves the window right, and one in the top-right square
        // moves it left; elsewhere turnNum stays 1 even if the window remains on the right.
        if (eventX < size && eventY < size) {//右上角
            startRect = Rect(mOriginalBitmap.width - size, 0, mOriginalBitmap.width, size)
            isLeft = false
            turnNum = 0

        } else if (eventX > mOriginalBitmap.width - size && eventY < size) {//左上角
            startRect = Rect(0, 0, size, size)
            isLeft = true
            turnNum = 1

        }
        //绘制矩阵的绘制范围：当疂按着的点为中点，且和start矩形等大的位置
        val srcBitmap = BitmapUtils2.scaleBitmap(
            mOriginalBitmap,
            (mOriginalBitmap.width * 1.2).toInt(),
            (mOriginalBitmap.height * 1.2).toInt()
        )
        val smearBitmap = BitmapUtils2.scaleBitmap(
            showBitmap,
            (showBitmap.width * 1.2).toInt(),
            (showBitmap.height * 1.2).toInt()
        )
        // Both bitmaps are enlarged 1.2 times, so the touch maps to touch*1.2; a square of
        // half-width len around it, clamped to the enlarged edges, is scaled into startRect. With
        // width 500 (600 enlarged) and len 50: touchX 100 gives x 70..170, touchX 30 gives
        // 0..size.
        val dstMinX: Int
        val dstMaxX: Int

        val dstMinY: Int
        val dstMaxY: Int

        if (touchX * 1.2 < len) {
            dstMinX = 0
            dstMaxX = size
        } else if (touchX * 1.2 + len > srcBitmap.width) {
            dstMaxX = srcBitmap.width
            dstMinX = srcBitmap.width - size
        } else {
            dstMaxX = (touchX * 1.2 + len).toInt()
            dstMinX = (touchX * 1.2 - len).toInt()
        }
        if (touchY * 1.2 < len) {
            dstMinY = 0
            dstMaxY = size
        } else if (touchY * 1.2 + len > srcBitmap.height) {
            dstMaxY = srcBitmap.height
            dstMinY = srcBitmap.height - size
        } else {
            dstMaxY = (touchY * 1.2 + len).toInt()
            dstMinY = (touchY * 1.2 - len).toInt()
        }
        val dstRect = Rect(dstMinX, dstMinY, dstMaxX, dstMaxY)

        // The original goes first and the overlay second, so the overlay's transparent parts show
        // the photo beneath.
        if (isFirst) {//第一次显示两个Bitmap
            mBufferCanvas.drawBitmap(srcBitmap, dstRect, startRect, null)

            mBufferCanvas.drawBitmap(smearBitmap, dstRect, startRect, null)
        } else {
            // Switching corners clears the old square so only one window stays visible.
            if (lastTurn != turnNum) {
                disMiss()
            }
            mBufferCanvas.drawBitmap(srcBitmap, dstRect, startRect, null)
            mBufferCanvas.drawBitmap(smearBitmap, dstRect, startRect, null)

        }
        // The circle marks the touch inside the magnifier and sits at its centre unless the window
        // was pinned to an edge. With touchY 20 on the right side, circleY is 24.
        if (!isLeft) {//右边
            var circleX = mOriginalBitmap.width - len.toFloat()
            var circleY = len.toFloat()
            // The source was pinned to x 0, so the circle shifts left: width 500, len 50, touchX
            // 30 gives 500 - 100 + 36 = 436.
            if (touchX * 1.2 < len) {//左边缘
                circleX = mOriginalBitmap.width - len * 2 + (touchX * 1.2).toFloat()
            }
            if (touchY * 1.2 < len) {//顶部
                circleY = (touchY * 1.2).toFloat()
            } else if (touchY > mOriginalBitmap.height - len) {//底部
                if (touchY < mOriginalBitmap.height)
                    circleY = (len * 2).toFloat() - (mOriginalBitmap.height.toFloat() - touchY)
            }

            mBufferCanvas.drawCircle(circleX, circleY, radius, mPaint)
            if (!isErase) {
                mBufferCanvas.drawCircle(circleX, circleY, radius, mPaint2)
            }
        } else {//最左边
            // centerX starts at the window centre; near the right edge it moves right, e.g. width
            // 500, len 50, touchX 470 gives 100 - 30 = 70.
            var circleY = len.toFloat()
            var circleX = touchX.toFloat()
            var centerX = len.toFloat()
            if (circleX > (mOriginalBitmap.width - len).toFloat()) {//右边缘
                centerX = (len * 2).toFloat() - (mOriginalBitmap.width - circleX)
                // When eventX lies beyond the bitmap's right edge, the circle is pinned at size
                // minus half the radius.
                if (mOriginalBitmap.width.toFloat() - eventX < 0) {
                    centerX = size - radius / 2
                }
            }

            if (touchY * 1.2 < len) {//顶部
                circleY = (touchY * 1.2).toFloat()
            } else if (touchY > mOriginalBitmap.height - len) {//底部
                if (touchY < mOriginalBitmap.height)
                    circleY = (len * 2).toFloat() - (mOriginalBitmap.height.toFloat() - touchY)
            }
            // Near the left edge the circle follows the enlarged touch x instead of centerX.
            circleX = if (touchX * 1.2 >= len) centerX else (touchX * 1.2).toFloat()

            mBufferCanvas.drawCircle(circleX, circleY, radius, mPaint)
            if (!isErase) {
                mBufferCanvas.drawCircle(circleX, circleY, radius, mPaint2)
            }
        }

        // lastTurn and isFirst are updated after drawing, so the next call compares its side
        // against this one.
        invalidate()
        lastTurn = turnNum
        isFirst = false

    }


}
