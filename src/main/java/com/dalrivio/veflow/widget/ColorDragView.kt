/*
 * Draws twelve fixed colour cells in one row, each itemWidth wide, and maps a finger lift to the
 * cell under it. selectIndex is the shared state. setSelectIndex and setSelectColor change it from
 * code without calling the listener, while a tap sets it and then calls the listener. showSelect
 * only decides whether the chosen cell gets its blue border.
 */
package com.dalrivio.veflow.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** A row of colour swatches; a tap selects one and reports (colour, index). */
class ColorDragView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val colors = intArrayOf(Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.rgb(255, 128, 0), Color.YELLOW,
        Color.GREEN, Color.CYAN, Color.BLUE, Color.rgb(128, 0, 255), Color.MAGENTA, Color.rgb(255, 192, 203))
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 40dp in pixels, so at density 2 each cell is 80px.
     */
    private val itemWidth = 40 * resources.displayMetrics.density
    private var selectIndex = -1
    private var showSelect = false
    private var mListener: ((color: Int, index: Int) -> Unit)? = null
    /**
     * White when nothing is selected, the same colour as the first cell.
     */
    val color: Int get() = if (selectIndex < 0) Color.WHITE else colors[selectIndex]

    fun setChangedListener(listener: (color: Int, index: Int) -> Unit) {
        mListener = listener
    }

    /** Selects the swatch of [color] (none if absent); returns its x offset for scrolling. */
    fun setSelectColor(color: Int): Int {
        setSelectIndex(colors.indexOf(color))
        // The offset is index times cell width: BLUE is index 8, so 640px at density 2. An absent
        // colour clears the selection and returns 0.
        return if (selectIndex < 0) 0 else (selectIndex * itemWidth).toInt()
    }

    fun setSelectIndex(index: Int) {
        selectIndex = index
        invalidate()
    }

    fun setShowSelect(show: Boolean) {
        showSelect = show
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wide enough for all cells; the height asks for one cell width unless the parent
        // constrains it.
        setMeasuredDimension((itemWidth * colors.size).toInt(), resolveSize(itemWidth.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        colors.forEachIndexed { i, c ->
            paint.color = c
            // Reset on each pass, because the border of a selected cell leaves the paint in STROKE
            // mode.
            paint.style = Paint.Style.FILL
            canvas.drawRect(i * itemWidth + 4, 4f, (i + 1) * itemWidth - 4, height - 4f, paint)
            if (showSelect && i == selectIndex) {
                paint.color = Color.rgb(61, 123, 255)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 4f
                // The border is inset 2px with a 4px stroke, so it covers the 4px gap around the
                // fill.
                canvas.drawRect(i * itemWidth + 2, 2f, (i + 1) * itemWidth - 2, height - 2f, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            // x 130 with 80px cells gives index 1, the black cell.
            val i = (event.x / itemWidth).toInt()
            if (i in colors.indices) {
                setSelectIndex(i)
                mListener?.invoke(colors[i], i)
            }
        }
        // Consuming every event, DOWN included, is what lets ACTION_UP arrive.
        return true
    }
}
