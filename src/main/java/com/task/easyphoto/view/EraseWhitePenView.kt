/*
 * Paints opaque white strokes onto a black RGB_565 bitmap the size of a given source, leaving a
 * black-and-white picture of where strokes went. Callers drive it with down, move and up in the
 * bitmap's own pixel coordinates. No matrix is applied, and onDraw shows the bitmap unscaled at
 * the view's origin. setSourceBitmap must run before move or resetBitmap.
 */
package com.task.easyphoto.view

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
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private lateinit var mBufferBitmap: Bitmap //用来保存Path路径，动态绘图

    val bitmap: Bitmap
        get() = mBufferBitmap

    private lateinit var mBufferCanvas: Canvas //用来保存Path路径，动态绘图
    //Xfermode SRC，目标区域直接被源区域覆盖
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mLastX: Float = 0f
    private var mLastY: Float = 0f
    private var mPath: Path = Path()

    init {
        mPaint.style = Paint.Style.STROKE//不填充
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeCap = Paint.Cap.ROUND//圆形线冒
        mPaint.strokeWidth = 50f
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)//两者重叠，显示上层
        // White drawn with SRC makes each stroked pixel fully white, whatever was there before.
        mPaint.color = Color.rgb(255, 255, 255)
    }

    fun down(eventX: Float, eventY: Float) {
        mLastX = eventX
        mLastY = eventY
        mPath.moveTo(eventX, eventY)
    }

    fun move(eventX: Float, eventY: Float) {
        // The control point is the last point and the curve ends halfway to the new one, which
        // smooths the line.
        mPath.quadTo(mLastX, mLastY, (eventX + mLastX) / 2, (eventY + mLastY) / 2)
        //把路径画在bitmap上
        mBufferCanvas.drawPath(mPath, mPaint)
        invalidate()
        //记录上次坐标点
        mLastX = eventX
        mLastY = eventY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this::mBufferBitmap.isInitialized) {
            canvas.drawBitmap(mBufferBitmap, 0f, 0f, null)
        }
    }


    fun up() {
        invalidate()
        // Clearing the path ends the stroke; otherwise the next down would add to it and each move
        // would redraw the old stroke too.
        mPath.reset()
    }


    fun recycleBitmap() {
        if (this::mBufferBitmap.isInitialized) {
            mBufferBitmap.recycle()
        }
    }

    fun resetBitmap() {
        bitmap.eraseColor(Color.BLACK)
        invalidate()
    }

    /**
     * 设置原始的图片
     */
    fun setSourceBitmap(sourceBitmap: Bitmap) {
        mBufferBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.RGB_565
        )
        mBufferCanvas = Canvas(mBufferBitmap)
        // RGB_565 has no alpha, so the buffer starts fully black rather than transparent.
        mBufferBitmap.eraseColor(Color.BLACK)
        mBufferCanvas.drawBitmap(mBufferBitmap, 0f, 0f, null)
        invalidate()
    }

    fun setStrokeWidth(size: Int) {
        mPaint.strokeWidth = (size * 2.0f)
    }
}
