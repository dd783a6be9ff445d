/*
 * Shows a source image with a touch-drawn stroke layer on top. setSourceBitmap stores the buffer
 * size, creates a fresh transparent ARGB buffer and shows the source through setImageBitmap;
 * onDraw then paints the buffer at the top-left corner over the image. Touch down starts a path,
 * each move extends it with a curve and redraws the whole path into the buffer, and touch up saves
 * an undo snapshot and clears the path. The callback and setSourceBitmap must both be set before
 * any stroke, since both back lateinit fields used during touches.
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
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.solnero.androidwatermark.util.ImageUtils
import com.solnero.androidwatermark.util.SensorsEvents
import com.solnero.sensors.bean.HdTaskResult
import java.util.ArrayList

/**
 * Strokes go into a separate buffer that is drawn over the source image, and one undo entry is
 * kept for each finished stroke; the history holds at most the 30 newest entries.
 */
class ErasePenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val path: Path = Path()
    private lateinit var bufferBitmap: Bitmap
    private lateinit var bufferCanvas: Canvas
    private lateinit var currentBitmap: Bitmap

    private var lastX = 0f
    private var lastY = 0f

    /**
     * Buffer dimensions as given to setSourceBitmap, not the measured size of the view.
     */
    private var width = 0
    private var height = 0

    /**
     * When true, undo snapshots and getBitmap merge the buffer over currentBitmap through
     * ImageUtils.overlayBitmap instead of using the buffer alone; a reset sets it back to false.
     */
    private var combineSource = false
    /**
     * Set by any move, so a tap with no movement adds no undo entry.
     */
    private var pathDirty = false

    private var drawEnabled = false

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        // Uses the same 1.5 factor as setStrokeWidth, so the default equals setStrokeWidth(25), a
        // 37.5 px stroke.
        paint.strokeWidth = 25f * 1.5f
        // SRC replaces buffer pixels instead of blending, so redrawing the whole path on every
        // move keeps strokes at alpha 150 rather than building up opacity.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        paint.color = Color.argb(150, 255, 0, 0)
        drawEnabled = true
    }

    private val undoStack: ArrayList<Bitmap> = arrayListOf()
    private val redoStack: ArrayList<Bitmap> = arrayListOf()

    /**
     * Runs once per finished stroke and adds a bitmap made from the buffer, or from the merged
     * image when combineSource is set.
     */
    private fun pushUndoState() {
        if (!combineSource) {
            undoStack.add(Bitmap.createBitmap(bufferBitmap))
        } else {
            val overlayBitmap = ImageUtils.overlayBitmap(currentBitmap, bufferBitmap)
            undoStack.add(overlayBitmap)
        }
        // Only the newest 30 entries are kept, so a long session does not run out of memory.
        if (undoStack.size > 30) undoStack.removeAt(0)
        redoStack.clear()

        // 告知界面 不能进行重做
        manualCutoutCallback.canRedo(false)
    }

    private fun clearHistory() {
        undoStack.clear()
        redoStack.clear()
        // 复位布尔值
        manualCutoutCallback.canRedo(false)
        manualCutoutCallback.canUndo(false)
    }

    interface ManualCutoutCallback {
        fun canUndo(canUndo: Boolean)
        fun canRedo(canRedo: Boolean)
        fun disMissBitmap()
        fun move(eventX: Float, eventY: Float)
        fun down(eventX: Float, eventY: Float)
    }

    /**
     * Only tells the UI that undo is now possible; the snapshot itself is taken by pushUndoState.
     */
    private fun saveDrawingPath() {
        manualCutoutCallback.canUndo(true)
    }

    /**
     * Replaces the buffer with a new transparent one, so strokes drawn for the previous image are
     * dropped.
     */
    private fun setBitmap(sourceBitmap: Bitmap) {
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        currentBitmap = sourceBitmap
        // 初始化buffer画布
        bufferCanvas = Canvas(bufferBitmap)
        bufferCanvas.drawBitmap(bufferBitmap, 0f, 0f, null)

        setImageBitmap(sourceBitmap)
        invalidate()
    }

    /**
     * Without combineSource this returns the live buffer, so strokes drawn later also change the
     * returned bitmap.
     */
    fun getBitmap(): Bitmap {
        val buffer = if (!combineSource) {
            // 橡皮擦
            bufferBitmap
        } else {
            ImageUtils.overlayBitmap(currentBitmap, bufferBitmap)
        }
        return buffer
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // onDraw can run before setSourceBitmap has created the buffer.
        if (this::bufferBitmap.isInitialized) {
            canvas.drawBitmap(bufferBitmap, 0f, 0f, null)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning true for every event keeps the move and up events of a gesture coming to this
        // view.
        if (event == null) return true

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (drawEnabled) {
                    lastX = event.x
                    lastY = event.y
                    path.moveTo(event.x, event.y)
                    manualCutoutCallback.down(event.x, event.y)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // 如果允许绘图
                if (drawEnabled) {
                    // 设置了标志位
                    pathDirty = true
                    // The curve ends at the midpoint between the last and current points; e.g.
                    // last (10,10) and current (20,30) give control (10,10) and end (15,20), which
                    // smooths the line.
                    val cX = (event.x + lastX) / 2
                    val cY = (event.y + lastY) / 2

                    path.quadTo(lastX, lastY, cX, cY)

                    bufferCanvas!!.drawPath(path, paint)
                    invalidate()

                    lastX = event.x
                    lastY = event.y
                    manualCutoutCallback.move(event.x, event.y)
                    SensorsEvents.trackTaskWithName(
                        "消除笔-绘制",
                        "消除笔-绘制",
                        1f,
                        HdTaskResult.Success
                    )
                }
            }
            MotionEvent.ACTION_UP -> {
                // 如果允许绘图
                if (drawEnabled) {
                    // 如果这次是更新了缓冲区的buffer
                    if (pathDirty) {
                        saveDrawingPath()
                        // Tells the UI undo is available, stores the snapshot, then clears the
                        // flag so the next stroke starts clean.
                        pushUndoState()
                        pathDirty = false
                    }
                    invalidate()
                    path.reset()
                    manualCutoutCallback.disMissBitmap()
                }
            }
        }

        return true
    }

    /**
     * Must be set before setSourceBitmap with isReset and before any touch, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manualCutoutCallback: ManualCutoutCallback

    fun setManualCutoutCallback(callBack: ManualCutoutCallback) {
        this.manualCutoutCallback = callBack
    }

    /**
     * Width and height are stored before setBitmap because the buffer is sized from them; the
     * source image is also pushed onto the undo history, and old history is kept unless isReset is
     * true.
     */
    fun setSourceBitmap(sourceBitmap: Bitmap, width: Int, height: Int, isReset: Boolean = false) {
        if (isReset) {
            combineSource = false
            clearHistory()
        }
        undoStack.add(sourceBitmap)

        this.width = width
        this.height = height

        setBitmap(sourceBitmap)
    }

    /**
     * Example: size 20 gives a 30 px stroke.
     */
    fun setStrokeWidth(size: Int) {
        // size * 1.5 的比例换算
        paint.strokeWidth = size * 1.5f
    }

}
