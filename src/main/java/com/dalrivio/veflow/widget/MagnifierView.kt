/*
 * Shows an enlarged circular patch of a bitmap, with an optional center dot. setFactor chooses the
 * patch center as fractions of the bitmap's width and height; onDraw copies a 60x60 pixel region
 * around that point into a 260x260 circle. Drawing happens only while mIsDraw is true and
 * mShowBitmap is set. Setting the factors, mIsDraw or mShowBitmap redraws the view, while changing
 * mIsPoint does not.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class MagnifierView : View {

    //最大的圆形半径
    private val maxRadius = 130f
    private val mDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val mBitmapPaint = Paint()
    private val mBitmapDstRectF = RectF()
    private val mBitmapSrcRect = Rect()


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Runs after all property initializers, so mPaintPoint, declared lower down, already
        // exists here.
        init(context)
    }

    private fun init(context: Context) {
        mBitmapPaint.isAntiAlias = true
        mPaintPoint.isAntiAlias = true
        mPaintPoint.color = Color.parseColor("#FD7D46")
        mPaintPoint.style = Paint.Style.FILL
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mIsDraw) {
            val bitmap = mShowBitmap ?: return
            // For a 1000x800 bitmap with factors 0.5 and 0.5, the source region is
            // (470,370,530,430).
            mBitmapSrcRect.set(
                (bitmap.width * mFactorX - 30).toInt(),
                (bitmap.height * mFactorY - 30).toInt(),
                (bitmap.width * mFactorX + 30).toInt(),
                (bitmap.height * mFactorY + 30).toInt()
            )
            mBitmapDstRectF.set(0f, 0f, 2 * maxRadius, 2 * maxRadius)
            // Offscreen layer: the circle becomes the mask and SRC_IN keeps bitmap pixels only
            // where the circle was drawn.
            val layerCount = canvas.saveLayer(mBitmapDstRectF, null)
            canvas.drawCircle(maxRadius, maxRadius, maxRadius, mBitmapPaint)
            mBitmapPaint.xfermode = mDuffXfermode
            canvas.drawBitmap(bitmap, mBitmapSrcRect, mBitmapDstRectF, mBitmapPaint)
            // Cleared so the next frame's mask circle draws normally.
            mBitmapPaint.xfermode = null
            canvas.restoreToCount(layerCount)
            //绘制中心点
            if (mIsPoint) {
                // Drawn after the layer is restored, so the mask does not clip it.
                canvas.drawCircle(maxRadius, maxRadius, 10f, mPaintPoint)
            }
        }
    }

    private var mFactorX = 0.5f
    private var mFactorY = 0.5f

    fun setFactor(factorX: Float, factorY: Float) {
        this.mFactorX = factorX
        this.mFactorY = factorY
        invalidate()
    }

    var mIsDraw = false
        set(value) {
            field = value
            invalidate()
        }

    var mIsPoint = true

    private val mPaintPoint = Paint()

    var mShowBitmap: Bitmap? = null
        set(value) {
            field = value
            invalidate()
        }

}
