/*
 * A horizontal track with two coloured segments, one growing from the left edge and one from the
 * right. Each segment is tied to a value in minValue..maxValue. Touch-down decides which handle
 * the gesture drives. Each move turns the finger's distance from that handle's edge into a value,
 * stores it through the clamping setter and tells every listener. Set the range before the
 * progress values, because setMinValue and setMaxValue neither re-clamp nor redraw.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Bar with two handles: leftProgress grows from the start, rightProgress from the end (values in minValue..maxValue). */
class SeekBarDoubleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnDoubleDragListener {
        fun onDown()
        fun onLeft(pro: Float)
        fun onRight(pro: Float)
        fun onUp()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 6f }
    private val listeners = mutableListOf<OnDoubleDragListener>()
    private var minValue = 0f
    private var maxValue = 1f
    private var drawLeft = true
    private var drawRight = true
    private var dragLeft = true
    var leftProgress = 0f
        set(value) { field = value.coerceIn(minValue, maxValue); invalidate() }
    var rightProgress = 0f
        set(value) { field = value.coerceIn(minValue, maxValue); invalidate() }

    fun setMinValue(value: Float) { minValue = value }

    fun setMaxValue(value: Float) { maxValue = value }

    fun setIsDrawLeft(draw: Boolean) { drawLeft = draw; invalidate() }

    fun setIsDrawRight(draw: Boolean) { drawRight = draw; invalidate() }

    fun addDoubleListener(listener: OnDoubleDragListener) = apply { listeners.add(listener) }

    /**
     * Maps a distance from an edge to a value: width 400, range 0..1 and distance 100 give 0.25,
     * and zero width gives minValue.
     */
    private fun valueAt(dist: Float) = if (width == 0) minValue else (minValue + (maxValue - minValue) * dist / width).coerceIn(minValue, maxValue)

    /**
     * The inverse of valueAt, in pixels from the edge; an empty range puts the segment end at 0.
     */
    private fun posOf(v: Float) = if (maxValue <= minValue) 0f else (v - minValue) / (maxValue - minValue) * width

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.GRAY
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
        paint.color = Color.rgb(61, 123, 255)
        if (drawLeft) canvas.drawLine(0f, y, posOf(leftProgress), y, paint)
        paint.color = Color.rgb(255, 193, 7)
        // The right segment grows leftward from the right edge.
        if (drawRight) canvas.drawLine(width - posOf(rightProgress), y, width.toFloat(), y, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The left handle is chosen when it is shown and either the right one is hidden or
                // the touch is in the left half; with both hidden, moves change nothing.
                dragLeft = drawLeft && (!drawRight || event.x < width / 2f)
                listeners.forEach { it.onDown() }
            }
            MotionEvent.ACTION_MOVE -> if (dragLeft) {
                leftProgress = valueAt(event.x)
                listeners.forEach { it.onLeft(leftProgress) }
            } else if (drawRight) {
                // Distance is measured from the right edge, so x 300 on width 400 gives 0.25.
                rightProgress = valueAt(width - event.x)
                listeners.forEach { it.onRight(rightProgress) }
            }
            // Cancel is also reported as onUp, so a cancelled drag ends for listeners too.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listeners.forEach { it.onUp() }
        }
        return true
    }
}
