/*
 * Lets the user paint translucent red strokes over a displayed image and keeps an undo and redo
 * history of whole bitmaps. Touches are mapped from screen to image pixels through imageMatrix and
 * drawn into an overlay the size of the image, which onDraw draws back with the same matrix. Each
 * stroke event is reported to a ManualCutoutCallback, which must be set along with a source bitmap
 * before any touch, undo or redo.
 */
package com.task.easyphoto.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent

open class ErasePenView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ErasePhotoView(context, attrs) {

    /**
     * When false, onTouchEvent ignores touches and returns false, so the event is not consumed.
     */
    private var isErase: Boolean = true

    /**
     * Created blank by setBitmap, so each new or restored image starts with no strokes.
     */
    private lateinit var mBufferBitmap: Bitmap //用来保存Path路径，动态绘图

    val bitmap: Bitmap
        get() = mBufferBitmap

    /**
     * Last image handed to setBitmap, the one on screen; strokes live only in the overlay.
     */
    lateinit var currentBitmap: Bitmap
        private set

    private lateinit var mBufferCanvas: Canvas //用来保存Path路径，动态绘图
    //Xfermode SRC，目标区域直接被源区域覆盖
    private var mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mLastX: Float = 0f
    private var mLastY: Float = 0f
    private var mPath: Path = Path()
    private var sx: Float = 1f
    private var sy: Float = 1f

    /**
     * Undo stack of whole images, oldest first; the last entry is the one shown, and undo needs at
     * least two.
     */
    private lateinit var drawingInfos: ArrayList<Bitmap>
    private lateinit var removeDrawingInfos: ArrayList<Bitmap>

    init {
        mPaint.style = Paint.Style.STROKE//不填充
        mPaint.strokeJoin = Paint.Join.ROUND
        mPaint.strokeCap = Paint.Cap.ROUND//圆形线冒
        mPaint.strokeWidth = 50f
        mPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)//两者重叠，显示上层
        // With SRC the stroke replaces pixels instead of blending, so the red stays at alpha 80
        // although the whole path is redrawn on every move.
        mPaint.color = Color.argb(80, 255, 0, 0)
        drawingInfos = arrayListOf()
        removeDrawingInfos = arrayListOf()
    }

    /**
     * Lateinit, so a touch, undo or redo before setManualCutoutCallback throws.
     */
    private lateinit var manualCutoutCallback: ManualCutoutCallback

    /**
     * 转换坐标
     */
    private fun fixTouchPosition(eventX: Float, eventY: Float): PointF {
        //获取图片转换矩阵
        val values = FloatArray(9)
        // Only the scale entries 0 and 4 and the translation entries 2 and 5 are read. Example:
        // touch x 300, translation 100 and scale 2 give image x (300 - 100) / 2 = 100.
        imageMatrix.getValues(values)
        sx = values[0]
        sy = values[4]
        //屏幕坐标换算为图片坐标
        return PointF((eventX - values[2]) / sx, (eventY - values[5]) / sy)
    }

    /**
     * Down divides by the scale so the line, drawn later through the matrix, keeps its on-screen
     * width, and up or cancel multiply it back. Example: 50 at scale 2 becomes 25 in the overlay
     * and shows as 50.
     */
    private fun keepStrokeWidth(add: Boolean) {
        if (add) {//普通笔触,
            mPaint.strokeWidth = mPaint.strokeWidth * sx
        } else {//缩放后画笔笔触系数适当调整一下
            mPaint.strokeWidth = mPaint.strokeWidth / sx
        }
    }

    /**
     * Only reports that undo is possible; no bitmap is pushed, so drawingInfos grows only through
     * setSourceBitmap and redo.
     */
    private fun saveDrawingPath() {
        manualCutoutCallback.canUndo(true)
    }

    /**
     * The new ARGB_8888 overlay is blank, so strokes made on the previous image are dropped.
     */
    private fun setBitmap(sourceBitmap: Bitmap) {
        mBufferBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        currentBitmap = sourceBitmap
        mBufferCanvas = Canvas(mBufferBitmap)
        mBufferCanvas.drawBitmap(mBufferBitmap, 0f, 0f, null)
        setImageBitmap(sourceBitmap)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this::mBufferBitmap.isInitialized) {
            // Drawing through imageMatrix keeps the overlay aligned with the image however it is
            // scaled or moved.
            canvas.drawBitmap(mBufferBitmap, imageMatrix, null)
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isErase) {
            val point = fixTouchPosition(event.x, event.y)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mLastX = point.x
                    mLastY = point.y
                    mPath.moveTo(mLastX, mLastY)
                    manualCutoutCallback.down(point.x, point.y)
                    keepStrokeWidth(false)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Curves to the midpoint of the last and current points, with the last point
                    // as control. Example: last (10, 10) and current (20, 30) end the curve at
                    // (15, 20).
                    mPath.quadTo(mLastX, mLastY, (point.x + mLastX) / 2, (point.y + mLastY) / 2)
                    //把路径画在bitmap上
                    mBufferCanvas.drawPath(mPath, mPaint)
                    invalidate()
                    //记录上次坐标点
                    mLastX = point.x
                    mLastY = point.y
                    manualCutoutCallback.move(point.x, point.y)
                    manualCutoutCallback.showBitmap(
                        bitmap,
                        event.x.toInt(),
                        event.y.toInt(),
                        point.x.toInt(),
                        point.y.toInt()
                    )
                }
                MotionEvent.ACTION_CANCEL -> {
                    mPath.reset()
                    keepStrokeWidth(true)
                }
                MotionEvent.ACTION_UP -> {
                    saveDrawingPath()
                    invalidate()
                    mPath.reset()
                    manualCutoutCallback.disMissBitmap()
                    keepStrokeWidth(true)
                }
            }
        }
        return isErase
    }

    fun undo() {
        // Example: with [A, B, C], C goes to the redo stack, B is shown with a blank overlay and
        // the stack becomes [A, B], so undo stays available.
        if (drawingInfos.size > 1) {
            val curInfo = Bitmap.createBitmap(drawingInfos[drawingInfos.size - 1])
            curInfo.copy(drawingInfos[drawingInfos.size - 1].config, true)
            val lastInfo = Bitmap.createBitmap(drawingInfos[drawingInfos.size - 2])
            lastInfo.copy(drawingInfos[drawingInfos.size - 2].config, true)
            removeDrawingInfos.add(curInfo)
            setBitmap(lastInfo)
            drawingInfos.removeAt(drawingInfos.size - 1)
            if (drawingInfos.size > 1) {
                manualCutoutCallback.canUndo(true)
            } else {
                manualCutoutCallback.canUndo(false)
            }
        }
        if (removeDrawingInfos.size > 0) {
            manualCutoutCallback.canRedo(true)
        } else {
            manualCutoutCallback.canRedo(false)
        }
    }

    fun recycleBitmap() {
        if (this::mBufferBitmap.isInitialized) {
            mBufferBitmap.recycle()
        }
    }

    fun redo() {
        if (removeDrawingInfos.size > 0) {
            val curInfo = Bitmap.createBitmap(removeDrawingInfos[removeDrawingInfos.size - 1])
            curInfo.copy(removeDrawingInfos[removeDrawingInfos.size - 1].config, true)
            drawingInfos.add(curInfo)

            setBitmap(curInfo)
            removeDrawingInfos.removeAt(removeDrawingInfos.size - 1)
            if (removeDrawingInfos.size > 0) {
                manualCutoutCallback.canRedo(true)
            } else {
                manualCutoutCallback.canRedo(false)
            }

        }
        if (drawingInfos.size > 1) {
            manualCutoutCallback.canUndo(true)
        } else {
            manualCutoutCallback.canUndo(false)
        }
    }


    fun setManualCutoutCallback(callBack: ManualCutoutCallback) {
        manualCutoutCallback = callBack
    }

    /**
     * 设置原始的图片
     */
    fun setSourceBitmap(sourceBitmap: Bitmap, isReset: Boolean = false) {
        // The redo history always starts over. With a reset the undo history does too; otherwise
        // the new bitmap becomes one more undo step.
        if (isReset) {
            drawingInfos.clear()
        }
        removeDrawingInfos.clear()
        drawingInfos.add(sourceBitmap)
        setBitmap(sourceBitmap)
    }

    /**
     * Width in screen pixels, twice the given size: 25 gives 50. The next touch down converts it
     * to image units.
     */
    fun setStrokeWidth(size: Int) {
        mPaint.strokeWidth = (size * 2.0f)
    }


    fun isErase(isErase: Boolean) {
        this.isErase = isErase
        setCanErasePen(isErase)
    }

    /**
     * Receives stroke positions in image coordinates, the overlay during a move, and undo and redo
     * availability.
     */
    interface ManualCutoutCallback {
        /**
         * 展示背景Bitmap
         */
        fun showBitmap(
            sourceBitmap: Bitmap,
            eventX: Int,
            eventY: Int,
            touchX: Int,
            touchY: Int
        )

        /**
         * 判断是否能撤销
         */
        fun canUndo(canUndo: Boolean)

        /**
         * 判断是否能重做
         */
        fun canRedo(canRedo: Boolean)

        fun disMissBitmap()

        fun down(eventX: Float,eventY: Float)

        fun move(eventX: Float,eventY: Float)
    }
}
